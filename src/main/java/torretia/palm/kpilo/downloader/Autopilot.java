/*
 * Downloads every configured site for one user or for all users and collects them into KPiloDB
 * objects. Each public fire call reads the configuration from the config URL, then runs _fire once
 * per user. _fire builds that user's output handlers from the user's general settings and fetches
 * each site through a SiteGetter. It stores each fetched site in the result and passes it to every
 * handler. Errors on one site or in one handler are logged and the loop goes on. The fire variants
 * that read the configuration then write it back to the config file when that file is writable.
 * The static entry points and main choose a logger and options and start a run.
 */
package torretia.palm.kpilo.downloader;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import torretia.palm.kpilo.CommandLineTool;
import torretia.palm.kpilo.DataManager;
import torretia.palm.kpilo.DialogLogger;
import torretia.palm.kpilo.General;
import torretia.palm.kpilo.Logger;
import torretia.palm.kpilo.StdoutLogger;
import torretia.palm.kpilo.config.KpcKPiloConf;
import torretia.palm.kpilo.config.KpcUser;
import torretia.palm.kpilo.storage.KpdKPiloDB;
import torretia.palm.kpilo.storage.KpdSite;

import org.apache.oro.text.regex.MalformedPatternException;
import org.xml.sax.SAXException;

/**
 * Downloads the configured sites into KPiloDBs.
 * 
 */
public class Autopilot {

    // ================================================
    // static

    static {
        // Runs once when the class loads, so properties are in place before any constructor calls
        // General.getConfigURL().
        General.loadProperties();
    }

    // ================================================
    // instance

    /** Config URL */
    private URL configUrl = null;

    /** Logger for status display */
    private Logger logger = null;

    /** List of element:SiteHandler */
    private List handlers = null;

    // ===========================
    // ctor

    public Autopilot(Logger logger) throws MalformedURLException {
        this.logger = logger;
        // The URL is fixed at construction, and main can replace it from the command line before
        // fire runs.
        this.configUrl = General.getConfigURL();
    }

    // =========================================================
    // public

    /**
     * Downloads the sites of all users.
     */
    public KpdKPiloDB[] fire() throws IOException, SAXException,
            ParserConfigurationException, MalformedPatternException {
        // read
        KpcKPiloConf conf = new KpcKPiloConf(this.configUrl);

        // do
        KpdKPiloDB[] data = new KpdKPiloDB[conf.sizeUser()];
        // The result array follows the user order in the configuration, so data[i] belongs to
        // getUser(i).
        for (int i = 0; i < conf.sizeUser(); i++) {
            data[i] = _fire(conf.getUser(i));
        }

        // Saving happens only after every user has been processed. If a user's download throws,
        // the configuration is not saved.
        saveConfig(conf);

        return data;
    }

    /**
     * Downloads the sites of the user with the given name.
     */
    public KpdKPiloDB fire(String username) throws IOException, SAXException,
            ParserConfigurationException, MalformedPatternException {
        // read
        KpcKPiloConf conf = new KpcKPiloConf(this.configUrl);

        KpcUser user = DataManager.findUser(conf, username);
        if (user == null) {
            // An unknown user name is reported as a NullPointerException that carries an
            // explanatory message.
            throw new NullPointerException("User [" + username
                    + "] is not registered.");
        }

        // do
        KpdKPiloDB data = _fire(user);

        saveConfig(conf);

        return data;
    }

    /**
     * Downloads the sites of the given user.
     */
    public KpdKPiloDB fire(KpcUser user) throws IOException, SAXException,
            ParserConfigurationException, MalformedPatternException {
        // This variant does not read or save the configuration. The caller owns the KpcUser and
        // its persistence.
        KpdKPiloDB data = _fire(user);

        return data;
    }

    // ====================================================
    // private

    private KpdKPiloDB _fire(KpcUser user) throws IOException,
            MalformedPatternException {
        // prepare SiteHandlers

        handlers = new ArrayList();

        // The handler list is rebuilt for each user and stored in the shared field, so it always
        // reflects the user currently being processed.
        if (user.getGeneralSetting().getTextOutput()) {
            handlers.add(new TextSiteHandler(logger));
        }
        // The boolean passed in is the default used when the setting is absent. PDB output and
        // installation are off unless configured.
        if (user.getGeneralSetting().getMedocOutput(false)) {
            boolean install = user.getGeneralSetting().getInstallMedoc(false);
            handlers.add(new MedocSiteHandler(logger, install));
        }

        // do

        KpdKPiloDB data = new KpdKPiloDB();

        // Example: with 3 sites the log shows "[1/3]", "[2/3]" and "[3/3]", because i counts from
        // zero.
        int length = user.sizeSite();
        for (int i = 0; i < length; i++) {
            logger.info("Start downloading site [" + (i + 1) + "/" + length
                    + "]");

            // Each site gets its own SiteGetter, built with the site entry and the user's general
            // settings.
            SiteGetter sg = new SiteGetter(user.getSite(i), user
                    .getGeneralSetting(), logger);
            try {
                KpdSite siteStore = sg.getSite();

                // A null result means no site data was produced for this entry. It is neither
                // stored nor handed to the handlers.
                if (siteStore != null) {
                    data.addSite(siteStore);

                    for (Iterator iterator = this.handlers.iterator(); iterator
                            .hasNext();) {
                        SiteHandler handler = (SiteHandler) iterator.next();
                        // A failure in one handler is logged, and the remaining handlers still
                        // receive the site.
                        try {
                            handler.save(user, siteStore);
                        } catch (Exception e) {
                            logger.worn(e.getLocalizedMessage());
                        }
                    }
                }
            } catch (UnknownHostException uhe) {
                // Unknown host and refused connection get their own catch clauses, but they are
                // logged the same way as any other exception. The next site is then tried.
                logger.worn(uhe.getLocalizedMessage());
            } catch (ConnectException ce) {
                logger.worn(ce.getLocalizedMessage());
            } catch (Exception e) {
                // log other errors and go on with the next site
                logger.worn(e.getLocalizedMessage());
            }
        }

        return data;
    }

    /**
     * Saves the config if its file is writable.
     */
    private void saveConfig(KpcKPiloConf conf) throws IOException {
        // The URL's path part is treated as a local file path.
        File output = new File(this.configUrl.getFile());
        // Nothing is written, and nothing is logged, when the file does not exist or cannot be
        // written.
        if (output.canWrite()) {
            logger.info("Overwrite : " + output.getCanonicalPath());
            DataManager.saveConfig(conf, output);
        }
    }

    // ==========================================================
    // invocation

    public static void invokeW() {
        // This is the windowed variant: it logs to a dialog, closes it after the run and then ends
        // the JVM with status 0.
        DialogLogger logger = new DialogLogger("KPiloV1 Autopilot Log");
        _invoke(logger);
        logger.close();
        System.exit(0);
    }

    public static void invoke() {
        _invoke(new StdoutLogger("Autopilot"));
    }

    /**
     * Every Throwable, including errors, is caught and only printed, so callers never see a
     * failure.
     */
    public static void _invoke(Logger logger) {
        try {
            new Autopilot(logger).fire();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // ====================================================
    // main

    public static void main(String[] args) throws Exception {
        CommandLineTool.printVersionMessage();
        Autopilot autopilot = new Autopilot(new StdoutLogger("Autopilot"));
        String user_name = null;
        for (int i = 0; i < args.length; i++) {
            // The help option prints usage and exits at once, even when other options follow it.
            if (CommandLineTool.matchIn(args[i], CommandLineTool.OPTION_HELP)) {
                CommandLineTool.printHelpMessage();
                CommandLineTool.printPropertyUsage();
                System.exit(0);

            } else if (CommandLineTool.matchIn(args[i],
                    CommandLineTool.OPTION_CONFIG)) {
                // An option that takes a value consumes the next argument by incrementing i. When
                // no value follows, a message is printed and parsing goes on.
                if (i + 1 < args.length) {
                    autopilot.configUrl = new URL(args[++i]);
                } else {
                    System.err.println("URL is not specified.");
                }

            } else if (CommandLineTool.matchIn(args[i],
                    CommandLineTool.OPTION_USER)) {
                if (i + 1 < args.length) {
                    user_name = args[++i];
                } else {
                    System.err.println("User is not specified.");
                }
            }
        }

        // If a user name was given, only that user is downloaded; otherwise every user is
        // downloaded. Both paths save the configuration afterward.
        if (user_name != null)
            autopilot.fire(user_name);
        else
            autopilot.fire();
    }
}
