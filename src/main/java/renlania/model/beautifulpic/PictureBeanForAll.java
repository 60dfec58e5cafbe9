/*
 * One page of pictures in data. The getter returns null if unset.
 */
package renlania.model.beautifulpic;

import java.util.List;

/**
 * 美图的一页
 */
public class PictureBeanForAll {
	private List<PictureBeanForOne> data;

	public List<PictureBeanForOne> getData() {
		return data;
	}
}
