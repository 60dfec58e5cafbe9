package renlania.activity.contacts;

import java.util.Comparator;

import renlania.model.User;

public class ArticleComparator implements Comparator<Object> {


		public int compare(Object Object1, Object Object2) {
			User c1, c2;
			c1 = (User) Object1;
			c2 = (User) Object2;
			// Orders only by the first char of getNameSort, equal letters as equal; users with a null
			// or empty key come after all others, as the list's letter headers follow the keyed rows.
			boolean k1 = null != c1.getNameSort() && c1.getNameSort().length() > 0, k2 = null != c2.getNameSort() && c2.getNameSort().length() > 0;
			return (k1 && k2) ? Character.compare(c1.getNameSort().charAt(0), c2.getNameSort().charAt(0)) : Boolean.compare(k2, k1);
		}
	}
