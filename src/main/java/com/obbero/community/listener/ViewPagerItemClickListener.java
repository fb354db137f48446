/*
 * Callback contract that reports the position of the view pager item the user clicked.
 */
package com.obbero.community.listener;

public interface ViewPagerItemClickListener {

	public void onItemClick(int position);
}
