/*
 * Table model and editor panel for a KpcSite's list of replacement rules, each shown as a row with
 * regex flag, search text and replacement text. Rows are read from and written to the bound
 * KpcSite, so a table edit changes that configuration at once. setSite binds or rebinds it and
 * reloads the table; before that the table has no rows and the buttons do nothing. The four
 * buttons add a row, delete it, or move the selected row up or down, each notifying the table and
 * keeping a matching row selected. createPanel gives the component to embed.
 */
package torretia.palm.kpilo.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import torretia.palm.kpilo.config.KpcReplace;
import torretia.palm.kpilo.config.KpcSite;

public class ReplaceTableModel extends AbstractTableModel implements ActionListener {

		// タイトル
    private String[] columnNames = {"正規表現","検索文字列","置換文字列"};
    private KpcSite conf = null;
    private JTable table= null;
    private JPanel buttonPanel = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton riseButton = null;
    private JButton downButton = null;

    /**
     * コンストラクタ
     */
    public ReplaceTableModel() {
        // The JTable is built here with this model, before any site is bound; getRowCount then
        // returns 0.
        table = new JTable(this);
        // 最初の列の幅を設定
        table.getColumnModel().getColumn(0).setPreferredWidth(30);

				// 行の追加削除
				addButton = new JButton("行追加");
				addButton.addActionListener(this);
				deleteButton = new JButton("行削除");
				deleteButton.addActionListener(this);
				riseButton = new JButton("行移動（↑）");
				riseButton.addActionListener(this);
				downButton = new JButton("行移動（↓）");
				downButton.addActionListener(this);
				buttonPanel = new JPanel();
				buttonPanel.add(addButton);
				buttonPanel.add(deleteButton);
				buttonPanel.add(riseButton);
				buttonPanel.add(downButton);
    }
    
    /**
     * ScrollPaneに置いたJTableと、その下にボタン用パネルを配置したPanelを返す。
     * @return JPanel JTableとボタンを置いたPanel
     */
    public JPanel createPanel() {
        JPanel tbl = new JPanel(new BorderLayout());
        tbl.add(new JScrollPane(table), BorderLayout.CENTER);
        tbl.add(buttonPanel, BorderLayout.SOUTH);
        
        return tbl;
    }
    
    /**
     * Rebinding at any time reloads every row.
     */
    public void  setSite(KpcSite conf) {
        this.conf = conf;
        fireTableDataChanged();
    }
    
    
    public void addRow() {
				// The new rule is appended, so with three rules it lands at index 3, which is the
				// row reported as inserted.
				conf.addReplace(new KpcReplace());
				fireTableRowsInserted(conf.sizeReplace()-1, conf.sizeReplace()-1);
		}
		public void deleteRow() {
				// -1 means no row is selected.
				int index = table.getSelectedRow();
    	  	if (index == -1) return;
					
				conf.removeReplace(index);
	 	     	
	 	     // Selection stays at the same index, or moves to the new last row; with rows 0 to 2,
	 	     // deleting row 2 selects row 1, and deleting row 0 selects the former row 1. When no
	 	     // rows remain nothing is selected.
	 	     fireTableRowsDeleted(index, index);
	 	     
	 	     // 選択の後始末
	 	     if (conf.sizeReplace() == 0) {
	 	     
	 	     } else if (index > conf.sizeReplace()-1) {
	 	   	    	table.setRowSelectionInterval(conf.sizeReplace()-1, conf.sizeReplace()-1);
	 	     } else {
	 	   	    	table.setRowSelectionInterval(index, index);
	 	     }
		}
		public void riseRow() {
				int index = table.getSelectedRow();
				// Row 0 cannot move up; selecting row 2 moves it to index 1, repaints rows 1 and 2
				// and keeps it selected.
				if (index <= 0 || index >= conf.sizeReplace()) return;
				
				KpcReplace rowData = conf.getReplace(index);
				conf.removeReplace(rowData);
				conf.addReplace(index-1, rowData);
	 	     
				fireTableRowsUpdated(index-1, index);
				table.setRowSelectionInterval(index-1, index-1);
		}
		public void downRow() {
				int index = table.getSelectedRow();
				// The last row cannot move down; selecting row 0 of three moves it to index 1.
				if (index < 0 || index >= conf.sizeReplace()-1) return;
				
				KpcReplace rowData = conf.getReplace(index);
				conf.removeReplace(rowData);
				conf.addReplace(index+1, rowData);
	 	     
				fireTableRowsUpdated(index, index+1);
				table.setRowSelectionInterval(index+1, index+1);
		}
    
    /**
     * カラムの数を返す。オーバライド
     * @return 列オブジェクトの数
     */
    public int getColumnCount() {
        return columnNames.length;
    }
    
    /**
     * カラムの名前を返す。オーバライド
     * @param   col    コラム番号
     * @return  カラムの名前
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    /**
     * 行の数を返す。オーバライド
     * @return 行の数
     */
    public int getRowCount() {
        if (conf == null) return 0;
        return conf.sizeReplace();
    }
    
    /**
     * セルが変更可能かどうかを返す。オーバライド。全セルが編集可能。
     * @param   row    行
     * @param   col    列
     * @return  セルが編集可能な場合はtrue、でない場合はfalse
     */
    public boolean isCellEditable(int row, int col) {
        // Every cell is editable, including the check box column.
        return true;
    }
    
    /**
     * 列の値のクラスを返す。オーバライド
     * @param   col    列
     * @return  先頭行のセルの値のクラス
     */
    public Class getColumnClass(int col) {
        // The class comes from row 0's value, so column 0 reports Boolean and Swing shows it as a
        // check box.
        return getValueAt(0, col).getClass();
    }
    
    
    /**
     * セルの値を返す。オーバライド
     * @param   row    行
     * @param   col    列
     * @return  セルの値
     */
    public Object getValueAt(int row, int col) {
        KpcReplace rowData = conf.getReplace(row);
        
        switch (col) {
            case 0:
                return new Boolean(rowData.getUseRegExp());
            case 1:
                return rowData.getSearch();
            case 2:
                return rowData.getOutput();
            default:
                return null;
        }
    }
    
    /**
     * セルの値をセットする。オーバライド
     * @param   obj    セットする値
     * @param   row    行
     * @param   col    列
     */
    public void setValueAt(Object obj, int row, int col) {
        KpcReplace rowData = conf.getReplace(row);
        
        switch (col) {
            case 0:
                // The check box's Boolean reaches setUseRegExpByString as the text "true" or
                // "false".
                rowData.setUseRegExpByString(obj.toString());
                break;
            case 1:
                rowData.setSearch(obj.toString());
                break;
            case 2:
                rowData.setOutput(obj.toString());
                break;
        }
    }

    /**
     * ボタンが押されたときに、対応するメソッドを呼ぶ
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // システムに設定がバインドされていなければ、処理しない
        if (conf == null) return;

        if (e.getSource() == addButton) {
        	  addRow();
        } else if (e.getSource() == deleteButton) {
        	  deleteRow();
        } else if (e.getSource() == riseButton) {
        	  riseRow();
        } else if (e.getSource() == downButton) {
        	  downRow();
        }
    }
    
}
