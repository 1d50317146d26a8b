package torretia.palm.kpilo;

public interface Constant {

      String NAME = "KPiloV1";

      String VERSION = "0.6.7";

      String DEVELOPPER = "Taro Yamada";

      String COPY = "Copyright (c) 2002-2005";

      String COPYRIGHT = COPY + ", " + DEVELOPPER + ", All rights reserved.";

      /**
       * KPil (0x4B50696C)
       */
      int CREATOR_ID = 1263561068;

      /**
       * 特定のアプリケーション専用にKPiloが使用するディレクトリ。
       */
      String KPILO_DIR = "kpiloext";

      /**
       * 設定ファイル
       */
      String CONFIG_FILE = "KPiloConf.xml";

      /**
       * プロパティファイル
       */
      String PROPS_FILE = "kpilo.properties";

      /**
       * 保存用ファイル
       */
      String STORE_FILE = "KPiloDB.xml";

      /**
       * XML出力の文字エンコード
       */
      String XML_OUTPUT_ENCODING = "Windows-31J";

      /**
       * The declared encoding comes from XML_OUTPUT_ENCODING, the same constant DataManager uses
       * for its writer, so the header matches the bytes that are written.
       */
      String XML_HEADER = "<?xml version=\"1.0\" encoding=\"" + XML_OUTPUT_ENCODING + "\"?>";

      String PROPS_KEY_CONFIG_URL = "kpilo.config.url";

      String PROPS_KEY_MODE_WIN = "kpilo.mode.win";

      String PROPS_KEY_TEXTOUTPUT_ENCODING = "kpilo.textOutput.encoding";

}
