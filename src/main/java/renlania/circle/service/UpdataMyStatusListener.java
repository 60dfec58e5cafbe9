/*
 * Callbacks that MyStatusService makes on the main thread for each answered page.
 */
package renlania.circle.service;

import java.util.List;

import renlania.model.circle.mystates.MyStatus;

public interface UpdataMyStatusListener {
	public void updataMyStatus(List<MyStatus> list, int pageNo);
	public void myStatusNoData(int pageNo);
}
