/*
 * Lets the user enter a file path, either typed or picked with a JFileChooser opened by the "."
 * button. The constructor builds the layout through jbInit with an initial path and packs the
 * dialog; the caller then shows it. OK stores the field text in returnValue and disposes the
 * dialog. Cancel and the window's close box only dispose it, so returnValue stays null, and the
 * caller reads returnValue once the dialog has closed.
 */
package torretia.palm.kpilo.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ファイルチューザ
 */
public class FileChooseDialog extends JDialog implements ActionListener {
	JLabel jLabel1 = new JLabel(); // ファイルチューザのタイトル
	JLabel jLabel2 = new JLabel(); // テキストフィールドのラベル
	JPanel jPanel1 = new JPanel(); // ボタン用パネル
	JButton jButton1 = new JButton("."); // 実際のファイルチューザを開くボタン
	JButton jButton2 = new JButton("OK"); // OKボタン
	JButton jButton3 = new JButton("Cancel"); // キャンセルボタン
	JTextField jTextField1 = new JTextField(); // パスを表示するテキストフィールド

	/**
	 * Null until OK is pressed; an empty string if the user cleared the field.
	 */
	String returnValue; // 設定した値を控えるバッファ

	/**
	 * コンストラクタ
	 * @param frame 親フレーム
	 * @param title タイトル
	 * @param text1 上部のラベルに表示する文字列
	 * @param text2 テキスト編集部分のラベルに表示する文字列
	 * @param text3 テキスト編集部分の初期値
	 */
	public FileChooseDialog(Frame frame, String title, String text1, String text2, String text3) {
		super(frame);
		try {
			// Without an initial value the field shows "."; otherwise a relative text3 such as
			// "out" is shown resolved against the working directory.
			String filename = ".";
			if (text3 != null && text3.length() > 0) {
				filename = new File(text3).getAbsolutePath();
			}
			jbInit(title, text1, text2, filename);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		pack();
	}

	/**
	 * GUI作成
	 * @param title タイトル
	 * @param text1 上部のラベルに表示する文字列
	 * @param text2 テキスト編集部分のラベルに表示する文字列
	 * @param text3 テキスト編集部分の初期値
	 * @throws Exception GUI作成中に発生する例外
	 */
	private void jbInit(String title, String text1, String text2, String text3) throws Exception {
		// 各ボタンにActionListener登録
		jButton1.addActionListener(this);
		jButton2.addActionListener(this);
		jButton3.addActionListener(this);

		// ウィンドウタイトル設定
		setTitle(title);
		jLabel1.setText(text1);
		jLabel2.setText(text2);
		jTextField1.setText(text3);

		// ボタン配置
		jPanel1.setLayout(new FlowLayout());
		jPanel1.add(jButton2);
		jPanel1.add(jButton3);
		
		// パネル配置
		getContentPane().add(jLabel1, BorderLayout.NORTH);
		getContentPane().add(jLabel2, BorderLayout.WEST);
		getContentPane().add(jButton1, BorderLayout.EAST);
		getContentPane().add(jTextField1, BorderLayout.CENTER);
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
	}

	/**
	 * ファイルチューザを表示し、選択したファイル名をテキストフィールドに設定する
	 */
	public void chooseFile() {
		JFileChooser jfc = new JFileChooser();

		// 親ディレクトリを設定
		jfc.setCurrentDirectory(new File("."));

		// ダイアログの表示
		int ret = jfc.showOpenDialog(this);

		// ファイルが選択された場合のみ処理する
		if (ret == JFileChooser.APPROVE_OPTION) {
			// If the chooser is cancelled the field keeps its previous text.
			String filename = jfc.getSelectedFile().toString();
			jTextField1.setText(filename);
		}
	}

	/**
	 * WindowEvent クローズ処理の例外処理と、転送
	 * @param e WindowEvent イベント
	 */
	protected void processWindowEvent(WindowEvent e) {
		// ウィンドウを閉じようとしたら、閉じるメソッドを呼ぶ
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Closing the window disposes it the same way Cancel does, so returnValue is not set.
			cancel();
		}
		super.processWindowEvent(e);
	}

	/**
	 * ウィンドウを閉じる
	 */
	void cancel() {
		dispose();
	}

	/**
	 * 各ボタンが押されたときの処理
	 * @param actionEvent イベント
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// 「.」ボタンが押下された場合
		if (actionEvent.getSource() == jButton1) {
			// ファイルチューザを表示
			chooseFile();
		// 「OK」ボタンが押下された場合
		} else if (actionEvent.getSource() == jButton2) {
			// The text is taken as typed; the path is not checked.
			returnValue = jTextField1.getText();
			cancel();
		// 「キャンセル」ボタンが押下された場合
		} else if (actionEvent.getSource() == jButton3) {
			cancel();
		}
	}
}
