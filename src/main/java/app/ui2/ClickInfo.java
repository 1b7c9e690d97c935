package app.ui2;

import app.ui.ListItem;

/**
 * Records what a click hit, a control, a list item, or both; each stays null until set.
 */
public class ClickInfo {

	private Control clickedControl;
	private ListItem listItem;
	
	/**
	 * @param listItem the listItem to set
	 */
	public void setListItem(ListItem listItem) {
		this.listItem = listItem;
	}
	
	/**
	 * @return the clickedControl
	 */
	public Control getClickedControl() {
		return clickedControl;
	}
	
	/**
	 * @return the listItem
	 */
	public ListItem getListItem() {
		return listItem;
	}

	/**
	 * @param clickedControl the clickedControl to set
	 */
	public void setClickedControl(Control clickedControl) {
		this.clickedControl = clickedControl;
	}
}
