package renlania.circle.service;

import java.util.List;

import renlania.model.circle.notelist.NoChild;

/**
 * Receives post pages; list holds every page of the conditionType loaded so far, pageNo the page
 * requested.
 */
public interface UpdataMyInvitationListener {
	public void updataMyInvitation(List<NoChild> list, int pageNo, String conditionType);

	public void myInvitationNoData(int pageNo, String conditionType);
}
