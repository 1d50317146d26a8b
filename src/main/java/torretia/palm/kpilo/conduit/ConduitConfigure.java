/*
 * The conduit's settings dialog, shown from KPiloCond.configure. It offers the two sync actions
 * the conduit knows, "PC to Handheld" (3, download the sites) and "Do Nothing" (6), plus a check
 * box to make the choice the default. createDialog blocks until the dialog closes; OK sets
 * dataChanged and leaves the choice in saveState and setDefault, while Cancel or the close box
 * leave dataChanged false.
 */
package torretia.palm.kpilo.conduit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import palm.conduit.ConfigureConduitInfo;

public class ConduitConfigure {
   private ConfigureConduitInfo info;

   private String title;

   /** true once OK has been pressed. */
   public boolean dataChanged = false;

   /** The chosen sync action: 3 (PC to Handheld) or 6 (Do Nothing). */
   public int saveState;

   /** true when the choice should also become the default. */
   public boolean setDefault = false;

   public ConduitConfigure(ConfigureConduitInfo info, String title) {
      this.info = info;
      this.title = title;
      saveState = info.syncNew;
   }

   public void createDialog() {
      // The HotSync manager calls configure outside any SWT loop, so a Display is made here
      // when none exists and disposed again afterwards.
      Display display = Display.getCurrent();
      boolean ownDisplay = display == null;
      if (ownDisplay) {
         display = new Display();
      }

      final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
      shell.setText(title);
      shell.setLayout(new GridLayout(2, true));

      Group group = new Group(shell, SWT.NONE);
      group.setText("HotSync Action");
      group.setLayout(new GridLayout(1, false));
      GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
      groupData.horizontalSpan = 2;
      group.setLayoutData(groupData);
      final Button btnSync = new Button(group, SWT.RADIO);
      btnSync.setText("PC to Handheld (download the sites)");
      final Button btnNothing = new Button(group, SWT.RADIO);
      btnNothing.setText("Do Nothing");
      // Any value other than 3 is shown as Do Nothing, which is what KPiloCond.open does with it.
      btnSync.setSelection(info.syncNew == 3);
      btnNothing.setSelection(info.syncNew != 3);

      final Button btnDefault = new Button(shell, SWT.CHECK);
      btnDefault.setText("Set as default");
      GridData defaultData = new GridData();
      defaultData.horizontalSpan = 2;
      btnDefault.setLayoutData(defaultData);

      Button btnOk = new Button(shell, SWT.PUSH);
      btnOk.setText("OK");
      btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      btnOk.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            saveState = btnSync.getSelection() ? 3 : 6;
            setDefault = btnDefault.getSelection();
            dataChanged = true;
            shell.close();
         }
      });
      Button btnCancel = new Button(shell, SWT.PUSH);
      btnCancel.setText("Cancel");
      btnCancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      btnCancel.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            shell.close();
         }
      });
      shell.setDefaultButton(btnOk);

      shell.pack();
      shell.open();
      while (!shell.isDisposed()) {
         if (!display.readAndDispatch()) {
            display.sleep();
         }
      }
      if (ownDisplay) {
         display.dispose();
      }
   }
}
