/*
 * One-line text prompt for MainFrame: a FileChooseDialog without its "." browse button, showing
 * the given value as typed. OK stores the text in returnValue; Cancel or closing leaves it null.
 */
package torretia.palm.kpilo.editor;

import java.awt.Frame;

/**
 * テキスト入力ダイアログ
 */
public class TextInputDialog extends FileChooseDialog {

	/**
	 * @param frame 親フレーム
	 * @param title タイトル
	 * @param message 上部のラベルに表示する文字列
	 * @param label テキスト編集部分のラベルに表示する文字列
	 * @param value テキスト編集部分の初期値（null なら空）
	 */
	public TextInputDialog(Frame frame, String title, String message, String label, String value) {
		super(frame, title, message, label, null);
		getContentPane().remove(jButton1);
		jTextField1.setText(value);
		pack();
	}
}
