package renlania.activity.contacts;

import java.util.Comparator;

import renlania.model.User;

public class ArticleComparator implements Comparator<Object> {


		public int compare(Object Object1, Object Object2) {
			User c1, c2;
			c1 = (User) Object1;
			c2 = (User) Object2;
			// Orders only by the first char of getNameSort; a null or empty key on either side
			// returns -1, and it never returns 0, even for equal letters.
			return ( (null != c1.getNameSort() && null != c2.getNameSort()&& c1.getNameSort().length() > 0&& c2.getNameSort().length() > 0) && (c1.getNameSort().charAt(0) > c2.getNameSort().charAt(0))) ? 1: -1;
		}
	}
