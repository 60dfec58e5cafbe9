/*
 * Serializable holder for a user's images: one image string and a raw List whose element type the
 * class does not fix.
 */
package renlania.model;

import java.io.Serializable;
import java.util.List;

/**用户图片对象
 * */
public class UserImageModel implements Serializable{
      private List UserImageList;
      private String UserImage;
      public List getUserImageList() {
		return UserImageList;
	}
	public void setUserImageList(List userImageList) {
		UserImageList = userImageList;
	}
	public String getUserImage() {
		return UserImage;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	
}
