/*
 * Stand-in for Windows SWT OLE (org.eclipse.swt.ole.win32): the IDispatch automation of an
 * embedded control. Names get ids by their position in the request, and invoking a method only
 * shows its name and arguments in the control site's text instead of running Internet Explorer.
 */
package org.eclipse.swt.ole.win32;

public class OleAutomation {

	private OleControlSite site_;
	private String[] names_ = new String[0];

	public OleAutomation(OleControlSite site) {
		site_ = site;
	}

	/**
	 * The method name gets id 0 and each parameter name its index in the array.
	 */
	public int[] getIDsOfNames(String[] names) {
		names_ = names;
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			ids[i] = i;
		}
		return ids;
	}

	public Variant invoke(int dispIdMember, Variant[] rgvarg, int[] rgdispidNamedArgs) {
		StringBuffer sb = new StringBuffer();
		sb.append(dispIdMember < names_.length ? names_[dispIdMember] : String.valueOf(dispIdMember));
		for (int i = 0; i < rgvarg.length; i++) {
			int id = rgdispidNamedArgs != null && i < rgdispidNamedArgs.length ? rgdispidNamedArgs[i] : -1;
			sb.append("\n").append(id >= 0 && id < names_.length ? names_[id] : "arg" + i)
				.append(" = ").append(rgvarg[i].getString());
		}
		site_.show(sb.toString());
		return null;
	}

}
