package com.baidu.kx.service.contact;

import java.util.List;

/**
 * Callbacks for clicks on a match result or on a list item.
 */
public interface ContactMatchService$ClickMatchListener
{

    public abstract void onMatchClick(ContactMatchService$ClickMatchListener clickListener, List list, String query, int index);

    public abstract void onItemClick(ContactMatchService$ClickMatchListener clickListener, int index);
}
