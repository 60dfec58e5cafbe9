/*
 * Keeps one account's local data in an Android SQLite database: its own profile and pets, its
 * contacts and their pets, a friend roster, greetings, the names it has greeted, and chat and
 * notification messages. DbHelper wraps a private SQLiteOpenHelper subclass bound to one user id
 * by switchToUser, and every other method starts by asking that helper for a readable or writable
 * database. Table and column names are read from string resources through the stored Context, both
 * when onCreate builds the tables and in every query, so schema and queries stay in step only
 * while they use the same resource keys. Message and greeting rows are tagged with the static
 * HttpUser.Username when saved, and several queries filter on that tag while others read rows of
 * every owner. Reads come back as model objects (User, Pet, MyMessage, NotificationInfo) or as
 * maps keyed by the same resource column names.
 */
package renlania.data.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renlania.activity.circle.msgutil.NotificationInfo;
import renlania.constants.Constants;
import renlania.model.HttpUser;
import renlania.model.ImageInfo;
import renlania.model.MyMessage;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.MyDate;

/**
 * One instance can serve several accounts in turn; switchToUser swaps the helper, while the
 * Context is kept for resource lookups and for opening the per-user database files.
 */
public class DbHelper {
	/**
	 * Null until switchToUser runs; every public method dereferences it directly, so calling any
	 * of them first throws a NullPointerException.
	 */
	private SqlLiteHelper helper = null;
	/**
	 * Used both to resolve each table and column name from string resources and to construct the
	 * helper; the inner helper class reads this same field in onCreate.
	 */
	private Context context;

	public DbHelper(Context ctx) {
		this.context = ctx;
	}

	
	/**
	 * Each user id gets its own database file, named "RenlaNia" followed by the id, so messages
	 * and contacts of different accounts never share tables. Every other method here reads
	 * `helper`, so this must be called at least once before any of them.
	 */
	public void switchToUser(String userid) {
		if (helper != null) {
			// Asking for the id already open returns at once, so callers can call this before each
			// use without reopening anything.
			if (helper.getUserid() != null && helper.getUserid().equals(userid)) {
				return;
			}
				else {
				// SqlLiteHelper overrides close with an empty body, so this call leaves the
				// previous account's database as it is; the old helper is simply replaced on the
				// next line.
				helper.close();
			}
		}
		// Constructing the helper does not touch the file; SQLiteOpenHelper opens or creates it on
		// the first getReadableDatabase or getWritableDatabase call, and onCreate runs then if the
		// file is new.
		helper = new SqlLiteHelper(context, userid);
	}
	
	/**
	 * Rewrites nickname and image on every message row whose UserName equals UserName, across all
	 * owners and message types, and returns how many rows changed, 0 when none match. Unlike
	 * insertMsg, null arguments are written as SQL NULL here rather than as empty strings.
	 */
	public int UpsaveMsg(String UserName, String NickName, String ImgId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.MsgInfoTitleNickName), NickName);
		values.put(context.getString(R.string.MsgInfoTitleImg), ImgId);
		// String.valueOf turns a null UserName into the text null, so the where clause then
		// matches only rows holding that literal word.
		int updated = db.update(context.getString(R.string.MsgInfoTableName),
				values, context.getString(R.string.MsgInfoTitleUserName) +
						"=?",
				new String[] { String.valueOf(UserName) });
		return updated;
	}

	
	/**
	 * Plain form for ordinary chat lines: the content type, content, content id and picture id are
	 * passed as null, and insertMsg stores them as empty strings.
	 */
	public long saveMsg(String UserName, String NickName, String MsgContent,
			String ImgId, String date,String isLeft ,String isRead ,String msgType) {
		return insertMsg(UserName, NickName, MsgContent, ImgId, date, isLeft,
				isRead,msgType,null,null,null,null);
	}
	/**
	 * Full form for messages that point at other content, such as notifications; all twelve values
	 * go straight to insertMsg.
	 */
	public long saveMsg(String UserName, String NickName, String MsgContent,
			String ImgId, String date,String isLeft ,String isRead, String msgType, String contentType, String contents, String ContentID, String PicID) {
		return insertMsg(UserName, NickName, MsgContent, ImgId, date, isLeft,isRead,msgType, contentType, contents, ContentID, PicID);
	}
	/**
	 * Every text argument except isLeft and isRead is stored as an empty string when null, so
	 * later reads see an empty string rather than null in those columns. Returns the row id from
	 * SQLiteDatabase.insert, or -1 if the insert failed.
	 */
	private long insertMsg(String UserName, String NickName, String MsgContent,
			String ImgId, String date,String isLeft, String isRead, String msgType, String contentTypes, String contents, String ContentID, String PicID) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The owner tag is taken at insert time, so the row belongs to whichever account
		// HttpUser.Username names at that moment, and owner-filtered reads find it only under that
		// name.
		String myUserName = HttpUser.Username;

		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.MsgInfoTitleUserName), UserName == null ? "": UserName);
		values.put(context.getString(R.string.MsgInfoTitleNickName), NickName == null ? "": NickName);
		values.put(context.getString(R.string.MsgInfoTitleMsgContent),MsgContent == null ? "" : MsgContent);
		values.put(context.getString(R.string.MsgInfoTitleImg), ImgId == null ? "": ImgId);
		values.put(context.getString(R.string.MsgInfoTitleDate), date == null ? "": date);
		// isLeft and isRead are stored unchanged; readers compare them with the strings true and
		// false, so callers pass those words. selectAllMsgByUserNameAndMyName calls equals on the
		// stored isLeft, so it must not be null for rows of normal chat type.
		values.put(context.getString(R.string.MsgInfoTitleIsLeft), isLeft);
		values.put(context.getString(R.string.MsgInfoTitleIsRead), isRead);
		values.put(context.getString(R.string.MsgInfoTitleMyUserName), myUserName == null ? "": myUserName);
		values.put(context.getString(R.string.MsgInfoTitleMsgType), msgType == null ? "": msgType);
		values.put(context.getString(R.string.MsgInfoTitleContentType), contentTypes == null ? "": contentTypes);
		values.put(context.getString(R.string.MsgInfoTitleContent), contents == null ? "": contents);
		values.put(context.getString(R.string.MsgInfoTitleContentID), ContentID == null ? "": ContentID);
		values.put(context.getString(R.string.MsgInfoTitlePicID), PicID == null ? "": PicID);

		// mainId is left out; the autoincrement key from onCreate assigns it, and that value is
		// what insert returns and what deleteOneMsgByMsgID and deleteInfo later use as the row
		// handle.
		long count = db.insert(context.getString(R.string.MsgInfoTableName),
				null, values);

		return count;

	}

	/**
	 * Returns the normal-chat history between the logged-in account and UserName, matched on
	 * partner, owner and Constants.NORMALCHAT together. No ORDER BY is given, so rows come in the
	 * order SQLite returns them. Only id, direction, date and text are copied into each MyMessage;
	 * type, image and content columns are not read.
	 */
	public ArrayList<MyMessage> selectAllMsgByUserNameAndMyName(
			String UserName) {
		
		String myUserName = HttpUser.Username;
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<MyMessage> listData = new ArrayList<MyMessage>();

		Cursor cur = db.query(context.getString(R.string.MsgInfoTableName),

		null, context.getString(R.string.MsgInfoTitleUserName)
				+ " = ?  and "

				+ context.getString(R.string.MsgInfoTitleMyUserName)
				+ " = ? and "
				+ context.getString(R.string.MsgInfoTitleMsgType)
				+ " = ?",

				new String[] { UserName,
						 myUserName, Constants.NORMALCHAT },
				null, null, null);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list, never null, is returned.
		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			MyMessage msg = new MyMessage();
			// Only the exact lowercase string true counts as left; an empty string or any other
			// text gives false.
			boolean isLeft = cur.getString(
					cur.getColumnIndex(context.getString(R.string.MsgInfoTitleIsLeft)))
					.equals("true");
			msg.setId(cur.getInt(cur.getColumnIndex("mainId")));
			msg.setLeft(isLeft);
			// The stored date text is handed to MyDate.strToDateLong unchanged, so it has to be in
			// the form that method parses; saveMsg stores whatever string its caller gave.
			msg.setDate(MyDate.strToDateLong(cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitleDate)))));

			msg.setMsg(cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgContent))));

			listData.add(msg);
			cur.moveToNext();

		}
		cur.close();

		return listData;

	}

	/**
	 * Searches message rows of every owner and type whose UserName or NickName contains the given
	 * text, and builds column maps starting from the cursor's last row and moving backward.
	 * Returns null, not an empty list, when nothing matches.
	 */
	public ArrayList<HashMap<String, String>> selectLastMsgByUserName(
			String UserName) {
		boolean firstData = true;
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		// The search text is wrapped in % wildcards and bound as a parameter, so a % or _ inside
		// it also acts as a wildcard, and SQLite LIKE ignores ASCII case by default. A null
		// UserName becomes the pattern %null%.
		String sql = "select * from " + context.getString(R.string.MsgInfoTableName) + " where "
				+ context.getString(R.string.MsgInfoTitleUserName) + " like ? or "
				+ context.getString(R.string.MsgInfoTitleNickName) + " like ?";
		Cursor cur = db
				.rawQuery(sql, new String[] { "%" + UserName + "%", "%" + UserName + "%" });
		
		int count = cur.getCount();
		if (count > 0) {
			cur.moveToLast();

			while (!cur.isBeforeFirst()) {
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put(context.getString(R.string.MsgInfoTitleUserName), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleUserName))));
				
				map.put(context.getString(R.string.MsgInfoTitleNickName), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleNickName))));

				map.put(context.getString(R.string.MsgInfoTitleMsgContent), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgContent))));

				map.put(context.getString(R.string.MsgInfoTitleDate), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleDate))));
				
				map.put(context.getString(R.string.MsgInfoTitleImg), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleImg))));

				map.put(context.getString(R.string.MsgInfoTitleMsgType), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgType))));
				map.put(context.getString(R.string.MsgInfoTitleContentType), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleContentType))));

				map.put(context.getString(R.string.MsgInfoTitleContent), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleContent))));

				map.put(context.getString(R.string.MsgInfoTitleContentID), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitleContentID))));

				map.put(context.getString(R.string.MsgInfoTitlePicID), cur.getString(cur
						.getColumnIndex(context.getString(R.string.MsgInfoTitlePicID))));

				
				// The first row visited is always added. After that, the loop over listData
				// decides from the stored maps whether the current row is added too (once).
				if(firstData){
					listData.add(map);
				}
				// Each pass overwrites firstData, so only the nickname of the last map in listData
				// decides it. Together with the two add branches this means rows are collected
				// until one with a null or empty nickname has been added, and none after it.
				// Example: nicknames A, B, empty, C read from the last row backward give three
				// maps, A, B and the empty one; C is skipped.
				for(int i =0 ; i<listData.size(); i++){
					if(listData.get(i).get(context.getString(R.string.MsgInfoTitleNickName))!=null && !"".equals(listData.get(i).get(context.getString(R.string.MsgInfoTitleNickName)))){
						firstData = true;
					}else{
						
						firstData = false;
					}
				}
				// The identity check keeps a map already added by the first branch from going in
				// twice. When this branch adds, firstData is reset to false, so for the next row
				// the first branch is skipped and the loop decides again from the newly added map.
				if(firstData && listData.get(listData.size() - 1) != map){
					listData.add(map);
					firstData=false;
				}
				cur.moveToPrevious();
			}
			cur.close();
		} else {

			// Returning before the cursor close means callers must treat null as no match rather
			// than expect an empty list.
			return null;
		}
		return listData;

	}

	/**
	 * Builds the conversation list of the logged-in account: rows are grouped by UserName and
	 * MsgType, so each partner and message type gives one map, and groups are ordered by the date
	 * column. Reading from the last row backward puts the latest date first. NickName and Img are
	 * not copied into these maps.
	 */
	public ArrayList<HashMap<String, String>> selectLastMsgForEveryOne() {

		SQLiteDatabase db = helper.getReadableDatabase();
		String myUserName = HttpUser.Username;

		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		// Group by partner and type, order by date, with the owner filter applied before grouping,
		// so other accounts' rows never form groups here.
		Cursor cur = db.query(context.getString(R.string.MsgInfoTableName),
				null, context.getString(R.string.MsgInfoTitleMyUserName) + " = ?",
				new String[] { myUserName }, context.getString(R.string.MsgInfoTitleUserName)
						+ "," + context.getString(R.string.MsgInfoTitleMsgType), null, context.getString(R.string.MsgInfoTitleDate));

		// With no rows, moveToLast fails and isBeforeFirst is already true, so the loop is skipped
		// and an empty list is returned.
		cur.moveToLast();

		while (!cur.isBeforeFirst()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put(context.getString(R.string.MsgInfoTitleUserName),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleUserName))));

			map.put(context.getString(R.string.MsgInfoTitleMsgContent),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgContent))));

			map.put(context.getString(R.string.MsgInfoTitleDate),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleDate))));

			map.put(context.getString(R.string.MsgInfoTitleMsgType),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgType))));
			
			map.put(context.getString(R.string.MsgInfoTitleContentType),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleContentType))));

			map.put(context.getString(R.string.MsgInfoTitleContent),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleContent))));

			map.put(context.getString(R.string.MsgInfoTitleContentID),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleContentID))));

			map.put(context.getString(R.string.MsgInfoTitlePicID),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitlePicID))));
			listData.add(map);
			cur.moveToPrevious();

		}
		cur.close();
		return listData;

	}

	/**
	 * Looks the user up in the contacts table, where the user name is the primary key, so the list
	 * holds at most one map carrying only nickname and image id. Despite the parameter name,
	 * userId is matched against the UserName column, not the user id column.
	 */
	public ArrayList<HashMap<String, String>> searchFrienderOtherInfo(
			String userId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		// No ordering is needed here because the primary key allows only one matching row; reading
		// backward from the last row just visits that row.
		Cursor cur = db.query(context.getString(R.string.ContactsUserInfoTableName), null,
				context.getString(R.string.UserInfoTitleUserName) + " = ?",
				new String[] { userId }, null, // groupBy
				null, // having
				null);
		cur.moveToLast();
		while (!cur.isBeforeFirst()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put(context.getString(R.string.UserInfoTitleNickName),
					cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName))));

			map.put(context.getString(R.string.UserInfoTitleUserImgId),
					cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId))));

			listData.add(map);
			cur.moveToPrevious();

		}
		cur.close();

		return listData;

	}

	/**
	 * Returns the full contact record for one user name as a list of zero or one User, since the
	 * primary key allows no more.
	 */
	public List<User> getFrienderDetailInfo(String userId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<User> listUsers = new ArrayList<User>();

		Cursor cur = db.query(context.getString(R.string.ContactsUserInfoTableName), null,
				context.getString(R.string.UserInfoTitleUserName) + " = ?",
				new String[] { userId }, null, // groupBy
				null, // having
				null);

		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			User u = new User();

			int userNameIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName));
			int nickNameIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName));
			int SignatureIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleSignature));
			int ageIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserBirthDate));
			int genderIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserGender));

			int hobbyIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserHobby));
			int IdIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId));
			int imageIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId));
			int ImgTypeIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgType));

			int DistanceIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserDistance));
			int LatitudeIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLatitude));
			int LongitudeIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLongitude));
			int cityIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserCity));

			u.setUsername(cur.getString(userNameIndex));

			u.setNickname(cur.getString(nickNameIndex));
			u.setSignature(cur.getString(SignatureIndex));
			u.setBirthDate(cur.getString(ageIndex));
			u.setSex(cur.getString(genderIndex));
			u.setHobby(cur.getString(hobbyIndex));
			u.setUserId(cur.getString(IdIndex));
			u.setImgId(cur.getString(imageIndex));

			u.setImgType(cur.getString(ImgTypeIndex));
			// Coordinates sit in text columns and are parsed back here; Double.parseDouble throws
			// on null or non-numeric text, so each contact read through this method needs both
			// coordinates stored as numbers.
			u.setLatitude(Double.parseDouble(cur.getString(LatitudeIndex)));
			u.setLongitude(Double.parseDouble(cur.getString(LongitudeIndex)));

			u.setDistance(cur.getString(DistanceIndex));
			u.setCity(cur.getString(cityIndex));
			listUsers.add(u);
			cur.moveToNext();

		}
		cur.close();

		return listUsers;

	}

	/**
	 * Copies a User's fields into SaveContactsUserInfo, which replaces any contact with the same
	 * user name; the row id it returns is discarded. The call passes distance before gender to
	 * match that method's parameter order.
	 */
	public void SaveDataToDB(User u) {

		// 个性签名
		String signature = u.getSignature();
		// 用户id
		String userid = u.getUserId();
		// 用户账号
		String name = u.getUsername();
		// 用户昵称
		String nickname = u.getNickname();
		//生日
		String birthdate = u.getBirthDate();
		//性别
		String gender = u.getSex();
		//用户头像
		String img = u.getImgId();
		//头像类型
		String imgtype = u.getImgType();
		//兴趣爱好
		String hobby = u.getHobby();
		
		//经度
		Double longitude = u.getLongitude();
		//纬度
		Double latitude = u.getLatitude();
		//距离
		String distance = u.getDistance();
		//城市
		String city = u.getCity();
		//保存个人资料至好友表
		

		this.SaveContactsUserInfo(name,nickname,signature, birthdate, distance, gender,
				hobby, userid, img,imgtype,latitude,longitude,city);
		
		
		

	}

	/**
	 * Reads the notification-style message under msgType across all owners: rows are grouped by
	 * UserName and MsgType, ordered by date, and only the group that sorts last is copied. Returns
	 * an empty map, never null, when no row has that type.
	 */
	public HashMap<String, String> selectLastReplyMsg(String msgType) {

		SQLiteDatabase db = helper.getReadableDatabase();

		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cur = db.query(context.getString(R.string.MsgInfoTableName),
				null, context.getString(R.string.MsgInfoTitleMsgType) + " = ?",

				new String[] { msgType },

				context.getString(R.string.MsgInfoTitleUserName) + "," + context.getString(R.string.MsgInfoTitleMsgType),

				null, context.getString(R.string.MsgInfoTitleDate));

		// moveToLast returns false on an empty cursor, which leaves the map empty so callers
		// should test for missing keys rather than for null.
		if (cur.moveToLast()) {

			map.put(context.getString(R.string.MsgInfoTitleUserName),

			cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleUserName))));
			map.put(context.getString(R.string.MsgInfoTitleNickName),

			cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleNickName))));
			map.put(context.getString(R.string.MsgInfoTitleMsgContent),

			cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgContent))));

			map.put(context.getString(R.string.MsgInfoTitleDate), cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitleDate))));

			map.put(context.getString(R.string.MsgInfoTitleImg), cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitleImg))));
			map.put(context.getString(R.string.MsgInfoTitleMsgType), cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitleMsgType))));

			map.put(context.getString(R.string.MsgInfoTitleContentType),
					cur.getString(cur.getColumnIndex(context.getString(R.string.MsgInfoTitleContentType))));

			map.put(context.getString(R.string.MsgInfoTitleContent), cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitleContent))));
			map.put(context.getString(R.string.MsgInfoTitleContentID), cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitleContentID))));
			map.put(context.getString(R.string.MsgInfoTitlePicID), cur.getString(cur
					.getColumnIndex(context.getString(R.string.MsgInfoTitlePicID))));

		}

		cur.close();

		return map;

	}

	/**
	 * Deletes by the autoincrement mainId, the same value selectAllMsgByUserNameAndMyName puts
	 * into MyMessage ids, and returns 1 when that row existed or 0 when it did not.
	 */
	public int deleteOneMsgByMsgID(int Id) {

		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(context.getString(R.string.MsgInfoTableName),
				" mainId = ?", new String[] { "" + Id });
		return result;

	}

	/**
	 * Inserts the account's own profile through SaveUserInfo. The profile table has no key, so
	 * each call adds another row rather than replacing one; image type and distance from the User
	 * are not passed on.
	 */
	public long SavePersonalUserInfo(User user) {

		return SaveUserInfo(user.getUsername(), user.getNickname(),
				user.getSignature(), user.getBirthDate(), user.getSex(),
				user.getHobby(), user.getUserId(), user.getImgId(),
				user.getLatitude(), user.getLongitude(), user.getCity());
	}

	/**
	 * Inserts one of the account's own pets; the pet table has no key, so saving the same Id twice
	 * makes two rows, which UpDatePetInfo and deletePetById then treat together. Null strings are
	 * stored as empty strings and Version is left unset.
	 */
	public long SavePetsInfo(String BirthDate, String Gender, String Id,
			String Img, String NickName, String Trait, String Type,
			String UserId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.PetInfoTitleBirthDate), BirthDate == null ? "": BirthDate);
		values.put(context.getString(R.string.PetInfoTitleGender), Gender == null ? "": Gender);
		values.put(context.getString(R.string.PetInfoTitleImg), Img == null ? "" : Img);
		values.put(context.getString(R.string.PetInfoTitleNickName), NickName == null ? "": NickName);

		values.put(context.getString(R.string.PetInfoTitleTrait), Trait == null ? "" : Trait);
		values.put(context.getString(R.string.PetInfoTitleType), Type == null ? "" : Type);
		values.put(context.getString(R.string.PetInfoTitleUserid), UserId == null ? "": UserId);
		values.put(context.getString(R.string.PetInfoTitleId), Id == null ? "": Id);

		long count = db.insert(context.getString(R.string.PetInfoTableName),
				null, values);

		return count;
	}

	/**
	 * Adds a user name to the roster table. That table has no unique key, so the same name can be
	 * stored several times; CleanRoster empties it.
	 */
	public long SaveFriend(String UserName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.UserInfoTitleUserName), UserName == null ? "" : UserName);
		long count = db.insert(context.getString(R.string.FriendsInfoTableName),
				null, values);

		return count;
	}
	
	/**
	 * Records that a greeting was sent to UserName. Duplicates are possible: selectGreetToUserName
	 * only checks that at least one row exists and deleteGreetToUserName removes every copy.
	 */
	public long SaveGreetUserName(String UserName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.UserInfoTitleUserName), UserName == null ? "" : UserName);
		long count = db.insert(context.getString(R.string.GreetToUserName),
				null, values);

		return count;
	}
	
	/**
	 * Returns true when at least one stored row equals UserName; the test uses = rather than LIKE,
	 * so it must be the whole name with the same letter case.
	 */
	public boolean selectGreetToUserName(String UserName){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + context.getString(R.string.GreetToUserName) + " where ( " 
				+ context.getString(R.string.UserInfoTitleUserName) + "= ? )" ;
		// The count is read straight from the cursor; a null UserName binds as NULL, which = never
		// matches, so that call returns false.
		Cursor cursor = db.rawQuery(sql, new String[]{UserName});
		return cursor.getCount()>0 ;
		
	}
	
	/**
	 * Removes every row for that name, duplicates included, and reports nothing back; the SQL is
	 * run through execSQL with the name bound as a parameter.
	 */
	public void deleteGreetToUserName(String UserName){
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "delete from " +context.getString(R.string.GreetToUserName) +" where " + context.getString(R.string.UserInfoTitleUserName) + "= ?";
		db.execSQL(sql, new Object[] { UserName });
	}
	
	/**
	 * Lists every greeted user name in the order the table returns them, duplicates included, and
	 * an empty list when none are stored.
	 */
	public List<String> GetGreetList(){
		
		SQLiteDatabase db = helper.getReadableDatabase();
		List<String> listGreet = new ArrayList<String>();
		Cursor cur = db.query(context.getString(R.string.GreetToUserName),
				null, null,
				null, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			
			String userName = cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName)));
			listGreet.add(userName);

			cur.moveToNext();

		}
		cur.close();

		return listGreet;

	
	}

	/**
	 * Reads the contacts table, not the roster filled by SaveFriend, and fills in only each
	 * contact's user name; the other User fields keep their defaults.
	 */
	public List<User> GetFriend(){
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<User> listUsers = new ArrayList<User>();
		Cursor cur = db.query(context.getString(R.string.ContactsUserInfoTableName),
				null, null,
				null, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			
			User u = new User();
			u.setUsername(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName))));

			listUsers.add(u);
			
			
			cur.moveToNext();

		}
		cur.close();

		return listUsers;
	
	}
	
	/**
	 * Uses replace, and because UserName is the contacts table's primary key, saving the same name
	 * again deletes the old row and inserts the new one. A null UserName is stored as an empty
	 * string, so all such contacts share that single key. Latitude, Longitude and City are stored
	 * as given, null included. Returns the new row id, or -1 on failure.
	 */
	public long SaveContactsUserInfo(String UserName, String NickName,
			String Sign, String BirthDate, String Distance, String Gender,
			String Hobby, String Id, String ImgId,String ImgType ,Double Latitude,Double Longitude,String City) {

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.UserInfoTitleNickName), NickName == null ? "" : NickName);
		values.put(context.getString(R.string.UserInfoTitleSignature), Sign == null ? "" : Sign);
		values.put(context.getString(R.string.UserInfoTitleUserBirthDate), BirthDate == null ? "": BirthDate);
		values.put(context.getString(R.string.UserInfoTitleUserGender), Gender == null ? "" : Gender);
		values.put(context.getString(R.string.UserInfoTitleUserHobby), Hobby == null ? "" : Hobby);
		values.put(context.getString(R.string.UserInfoTitleUserImgId), ImgId == null ? "" : ImgId);
		values.put(context.getString(R.string.UserInfoTitleUserId), Id == null ? "" : Id);
		
		values.put(context.getString(R.string.UserInfoTitleUserImgType), ImgType == null ? "": ImgType);
		values.put(context.getString(R.string.UserInfoTitleUserName), UserName == null ? "" : UserName);
		values.put(context.getString(R.string.UserInfoTitleUserDistance), Distance == null ? "" : Distance);
		// The declared column type nvarchar gives text affinity, so SQLite keeps these doubles as
		// their text form; the readers turn them back with Double.parseDouble or Double.valueOf.
		values.put(context.getString(R.string.UserInfoTitleUserLatitude), Latitude);
		values.put(context.getString(R.string.UserInfoTitleUserLongitude), Longitude);
		values.put(context.getString(R.string.UserInfoTitleUserCity), City);
		// replace rather than insert is what lets a contact refresh overwrite stale data instead
		// of failing on the primary key.
		long count = db.replace(context.getString(R.string.ContactsUserInfoTableName),
				null, values);

		return count;
	}
	
	/**
	 * Inserts a contact's pet, Version included. That table has no key, so repeated saves of the
	 * same pet make duplicate rows until CleanContacts empties it. Null strings become empty
	 * strings.
	 */
	public long SaveContactsPetsInfo(String BirthDate, String Gender, String Id,
			String Img, String NickName, String Trait, String Type, String UserId,String Version) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.PetInfoTitleBirthDate), BirthDate == null ? "": BirthDate);
		values.put(context.getString(R.string.PetInfoTitleGender), Gender == null ? "" : Gender);
		values.put(context.getString(R.string.PetInfoTitleImg), Img == null ? "" : Img);
		values.put(context.getString(R.string.PetInfoTitleNickName), NickName == null ? "": NickName);
		
		values.put(context.getString(R.string.PetInfoTitleTrait), Trait == null ? "" : Trait);
		values.put(context.getString(R.string.PetInfoTitleType), Type == null ? "" : Type);
		values.put(context.getString(R.string.PetInfoTitleUserid), UserId == null ? "": UserId);
		values.put(context.getString(R.string.PetInfoTitleVersion), Version == null ? "": Version);
		values.put(context.getString(R.string.PetInfoTitleId), Id == null ? "": Id);

		long count = db.insert(context.getString(R.string.ContactsPetInfoTableName),
				null, values);

		return count;
	}
	
	/**
	 * Returns every contact with all stored fields, in table order; an empty list when there are
	 * none.
	 */
	public List<User> GetContactsUser() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<User> listUsers = new ArrayList<User>();
		Cursor cur = db.query(context.getString(R.string.ContactsUserInfoTableName),
				null, null,
				null, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			
			User u = new User();
			u.setUsername(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName))));

			u.setNickname(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName))));
			u.setSignature(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleSignature))));
			u.setBirthDate(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserBirthDate))));
			u.setDistance(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserDistance))));
			u.setSex(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserGender))));
			u.setHobby(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserHobby))));
			u.setUserId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId))));
			u.setImgId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId))));
			u.setImgType(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgType))));
			// As in the other full readers, both coordinate columns must hold numeric text, or
			// parsing throws and the whole call fails.
			u.setLatitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLatitude)))));
			u.setLongitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLongitude)))));
			u.setCity(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserCity))));
			listUsers.add(u);
			cur.moveToNext();

		}
		cur.close();

		return listUsers;
	
	}

	/**
	 * Checks the contacts table, not the roster from SaveFriend; with UserName as that table's
	 * primary key the result is always 0 or 1.
	 */
	public int isMyFriendFromFriendsByUserName(String userName) {
		
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query(context.getString(R.string.ContactsUserInfoTableName), null,
				context.getString(R.string.UserInfoTitleUserName) + " = ?",

				new String[] { userName },

				null, // groupBy

				null, // having

				null);
		int num = cur.getCount();
		cur.close();

		return num;
	}
	
	/**
	 * Searches contacts whose user name or nickname contains the text, wrapped in % wildcards, and
	 * returns null instead of an empty list when none match. The image id is put into a
	 * one-element image list rather than through setImgId, and user id and image type are not
	 * copied.
	 */
	public List<User> GetFriendsByNmae(String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		String sql = "select * from " + context.getString(R.string.ContactsUserInfoTableName) + " where " + 
		context.getString(R.string.UserInfoTitleUserName) + " like ?" + " or " +
		context.getString(R.string.UserInfoTitleNickName) + " like ?";
		Cursor cur = db.rawQuery(sql, new String[] { "%" + username + "%", "%" + username + "%" });
		
		int count = cur.getCount();
		
		
		ArrayList<User> listUsers = new ArrayList<User>();
		if (count > 0) {
			
			// A fresh rawQuery cursor sits before the first row, so moveToNext both advances and
			// ends the loop after the last row.
			while(cur.moveToNext()){
				User u = new User();

				int userNameIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName));
				int nickNameIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName));
				int SignatureIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleSignature));
				int ageIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserBirthDate));
				int genderIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserGender));

				int hobbyIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserHobby));
				int imageIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId));
				cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId));
				cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgType));
				
				int DistanceIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserDistance));
				int LatitudeIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLatitude));
				int LongitudeIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLongitude));
				int cityIndex = cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserCity));

				u.setUsername(cur.getString(userNameIndex));
				u.setNickname(cur.getString(nickNameIndex));
				u.setSignature(cur.getString(SignatureIndex));
				u.setBirthDate(cur.getString(ageIndex));
				u.setSex(cur.getString(genderIndex));
				u.setHobby(cur.getString(hobbyIndex));
				
				// Only the small image of the single ImageInfo is set, from the stored image id;
				// no other image sizes exist in this table.
				ImageInfo info = new ImageInfo();
				info.setSmallImage(cur.getString(imageIndex));
				List<ImageInfo> imageList = new ArrayList<ImageInfo>();
				imageList.add(info);
				u.setImags(imageList);
				
				u.setDistance(cur.getString(DistanceIndex));
				// Double.valueOf throws on null or non-numeric text, just as parseDouble does in
				// the other readers.
				u.setLatitude(Double.valueOf((cur.getString(LatitudeIndex))));
                u.setLongitude(Double.valueOf(cur.getString(LongitudeIndex)));
                u.setCity(cur.getString(cityIndex));

				listUsers.add(u);
			}
			
			cur.close();
		}else{
			return null;
		}

		

		return listUsers;
	}
	 
	/**
	 * Matches on nickname only, unlike GetFriendsByNmae, and fills the same fields as
	 * GetContactsUser, user id and image type included; returns null when nothing matches.
	 */
	public List<User> GetContactsUserByNmae(String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		String sql = "select * from " + context.getString(R.string.ContactsUserInfoTableName) + " where " + 
		context.getString(R.string.UserInfoTitleNickName) + " like ?";
		Cursor cur = db.rawQuery(sql, new String[] { "%" + username + "%" });
		
		int count = cur.getCount();
		
		
		ArrayList<User> listUsers = new ArrayList<User>();
		if (count > 0) {
			
			while(cur.moveToNext()){
				User u = new User();

				
				u.setUsername(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName))));

				u.setNickname(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName))));
				u.setSignature(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleSignature))));
				u.setBirthDate(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserBirthDate))));
				u.setDistance(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserDistance))));
				u.setSex(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserGender))));
				u.setHobby(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserHobby))));
				u.setUserId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId))));
				u.setImgId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId))));
				u.setImgType(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgType))));
				u.setLatitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLatitude)))));
				u.setLongitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLongitude)))));
				u.setCity(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserCity))));
				

				listUsers.add(u);
			}
			
			cur.close();
		}else{
			return null;
		}

		

		return listUsers;
	}

	/**
	 * Returns every stored contact pet whose owner id equals userid, duplicates included, or an
	 * empty list when there are none.
	 */
	public ArrayList<Pet> GetContactsPetsByUserId(String userid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<Pet> listPets = new ArrayList<Pet>();

		Cursor cur = db.query(context.getString(R.string.ContactsPetInfoTableName),
				null, context.getString(R.string.PetInfoTitleUserid) + " = ? ",
				new String[] { userid }, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			Pet p = new Pet();

			p.setBirthDate(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleBirthDate))));
			p.setGender(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleGender))));

			p.setId(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleId))));
			p.setImg(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleImg))));

			p.setNickName(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleNickName))));
			p.setTrait(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleTrait))));
			p.setType(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleType))));
			p.setUserid(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleUserid))));
			p.setVersion(cur.getString(cur.getColumnIndex(context.getString(R.string.PetInfoTitleVersion))));

			listPets.add(p);
			cur.moveToNext();

		}
		cur.close();
		return listPets;
	}
	
	
	/**
	 * Inserts the account's own profile row. Distance and image type are not written and stay
	 * NULL, which GetUser and getPersonalUser then hand back as null. Coordinates and city are
	 * stored as given; the other strings become empty when null.
	 */
	public long SaveUserInfo(String UserName, String NickName,
			String Sign, String BirthDate,  String Gender,
			String Hobby, String Id, String ImgId , Double Latitude,Double Longitude,String City) {

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.UserInfoTitleNickName), NickName == null ? "" : NickName);
		values.put(context.getString(R.string.UserInfoTitleSignature), Sign == null ? "" : Sign);
		values.put(context.getString(R.string.UserInfoTitleUserBirthDate), BirthDate == null ? "": BirthDate);
		values.put(context.getString(R.string.UserInfoTitleUserGender), Gender == null ? "" : Gender);
		values.put(context.getString(R.string.UserInfoTitleUserHobby), Hobby == null ? "" : Hobby);
		values.put(context.getString(R.string.UserInfoTitleUserImgId), ImgId == null ? "" : ImgId);
		values.put(context.getString(R.string.UserInfoTitleUserId), Id == null ? "" : Id);
		values.put(context.getString(R.string.UserInfoTitleUserName), UserName == null ? "" : UserName);
		values.put(context.getString(R.string.UserInfoTitleUserLatitude), Latitude);
		values.put(context.getString(R.string.UserInfoTitleUserLongitude), Longitude);
		values.put(context.getString(R.string.UserInfoTitleUserCity), City);
		
		long count = db.insert(context.getString(R.string.UserInfoTableName),
				null, values);

		return count;
	}
	
	/**
	 * Reads the own-profile table into a single User and returns it even when the table is empty,
	 * in which case every field keeps its default.
	 */
	public User GetUser() {
		SQLiteDatabase db = helper.getReadableDatabase();
		User u = new User();
		Cursor cur = db.query(context.getString(R.string.UserInfoTableName), null,
				null, null, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();
		// Each row overwrites the same User, so with several profile rows the result holds the
		// values of the last row the cursor visits.
		while (!cur.isAfterLast()) {

			u.setUsername(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName))));

			u.setNickname(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName))));
			u.setSignature(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleSignature))));
			u.setBirthDate(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserBirthDate))));
			u.setDistance(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserDistance))));
			u.setSex(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserGender))));
			u.setHobby(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserHobby))));
			u.setUserId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId))));
			u.setImgId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId))));
			u.setImgType(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgType))));
			u.setLatitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLatitude)))));
			u.setLongitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLongitude)))));
			u.setCity(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserCity))));
			cur.moveToNext();

		}
		cur.close();

		return u;

	}
	
	/**
	 * Unlike GetUser, returns one User per profile row with this user name, so rows duplicated by
	 * repeated SavePersonalUserInfo calls all appear.
	 */
	public List<User> getPersonalUser(String userName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<User> listUsers = new ArrayList<User>();

		Cursor cur = db.query(context.getString(R.string.UserInfoTableName), null,
				context.getString(R.string.UserInfoTitleUserName) + " = ? ",
				new String[] { userName }, null, // groupBy
				null, // having
				null);

		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			User u = new User();

			u.setUsername(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserName))));
			u.setNickname(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleNickName))));
			u.setSignature(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleSignature))));
			u.setBirthDate(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserBirthDate))));
			u.setDistance(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserDistance))));
			u.setSex(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserGender))));
			u.setHobby(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserHobby))));
			u.setUserId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId))));
			u.setImgId(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgId))));
			u.setImgType(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserImgType))));
			u.setLatitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLatitude)))));
			u.setLongitude(Double.parseDouble(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserLongitude)))));
			u.setCity(cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserCity))));
			
			listUsers.add(u);
			cur.moveToNext();

		}
		cur.close();
		return listUsers;

	}
	/**
	 * Returns every one of the account's own pets in table order, duplicates included, with column
	 * positions looked up again for each row.
	 */
	public ArrayList<Pet> GetPets() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<Pet> listPets = new ArrayList<Pet>();

		Cursor cur = db.query(context.getString(R.string.PetInfoTableName), null,
				null, null, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			Pet p = new Pet();

			int BirthDat = cur.getColumnIndex(context.getString(R.string.PetInfoTitleBirthDate));
			int Gender = cur.getColumnIndex(context.getString(R.string.PetInfoTitleGender));

			int Id = cur.getColumnIndex(context.getString(R.string.PetInfoTitleId));
			int Img = cur.getColumnIndex(context.getString(R.string.PetInfoTitleImg));

			int NickName = cur.getColumnIndex(context.getString(R.string.PetInfoTitleNickName));
			int Trai = cur.getColumnIndex(context.getString(R.string.PetInfoTitleTrait));
			int Typ = cur.getColumnIndex(context.getString(R.string.PetInfoTitleType));
			int Userd = cur.getColumnIndex(context.getString(R.string.PetInfoTitleUserid));
			int Version = cur.getColumnIndex(context.getString(R.string.PetInfoTitleVersion));

			p.setBirthDate(cur.getString(BirthDat));
			p.setGender(cur.getString(Gender));
			p.setId(cur.getString(Id));
			p.setImg(cur.getString(Img));
			p.setNickName(cur.getString(NickName));
			p.setTrait(cur.getString(Trai));
			p.setType(cur.getString(Typ));
			p.setUserid(cur.getString(Userd));
			p.setVersion(cur.getString(Version));
			listPets.add(p);
			cur.moveToNext();

		}
		cur.close();
		return listPets;

	}

	/**
	 * Null arguments set their column to NULL, unlike the insert paths, which store empty strings.
	 * User name, user id and coordinates are not touched.
	 */
	public int UpDateUserInfo(String NickName, String Sign, String BirthDate,
			String Gender, String Hobby, String ImgId,  String City) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.UserInfoTitleNickName), NickName);
		values.put(context.getString(R.string.UserInfoTitleSignature), Sign);
		values.put(context.getString(R.string.UserInfoTitleUserBirthDate), BirthDate);
		values.put(context.getString(R.string.UserInfoTitleUserGender), Gender);
		values.put(context.getString(R.string.UserInfoTitleUserHobby), Hobby);
		values.put(context.getString(R.string.UserInfoTitleUserImgId), ImgId);
		values.put(context.getString(R.string.UserInfoTitleUserCity), City);

		// There is no where clause, so every row of the own-profile table gets these values, and
		// the returned count is the number of such rows.
		int updated = db.update(context.getString(R.string.UserInfoTableName), // 表名
				values,
				null, // where语句
				null);// where语句对应的参数中的内容
		return updated;
	}
	
	/**
	 * Updates all pets whose Id equals the given id, duplicates included, and returns how many
	 * changed. Owner id and Version are not touched.
	 */
	public int UpDatePetInfo(String Id, String BirthDate, String Gender,
			String Img, String NickName, String Trait, String Type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.PetInfoTitleBirthDate), BirthDate);
		values.put(context.getString(R.string.PetInfoTitleGender), Gender);
		values.put(context.getString(R.string.PetInfoTitleImg), Img);
		values.put(context.getString(R.string.PetInfoTitleNickName), NickName);

		values.put(context.getString(R.string.PetInfoTitleTrait), Trait);
		values.put(context.getString(R.string.PetInfoTitleType), Type);

		// String.valueOf turns a null Id into the text null, so the update then matches only rows
		// holding that literal word.
		int updated = db.update(context.getString(R.string.PetInfoTableName), // 表名
				values,
				context.getString(R.string.PetInfoTitleId) + "=?", // where语句
				new String[] { String.valueOf(Id) });// where语句对应的参数中的内容
		return updated;
	}
	
	/**
	 * Empties the account's own pet and profile tables; messages, greetings, contacts and roster
	 * are kept.
	 */
	public void Clean() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(context.getString(R.string.PetInfoTableName), null, null);
		db.delete(context.getString(R.string.UserInfoTableName), null, null);
	}

	/**
	 * Empties contact pets and contacts; after this GetContactsUser returns an empty list and
	 * isMyFriendFromFriendsByUserName returns 0 for every name.
	 */
	public void CleanContacts() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(context.getString(R.string.ContactsPetInfoTableName), null, null);
		db.delete(context.getString(R.string.ContactsUserInfoTableName), null, null);
	}
	
	/**
	 * Empties only the roster table filled by SaveFriend.
	 */
	public void CleanRoster() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(context.getString(R.string.FriendsInfoTableName), null, null);
	}

	/**
	 * Counts by fetching every pet row and reading the cursor's row count.
	 */
	public int GetPetsNum() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from " + context.getString(R.string.PetInfoTableName), null);
		int num = cur.getCount();
		cur.close();
		return num;
	}

	/**
	 * Deletes every pet row with this Id, duplicates included, and returns how many were removed.
	 */
	public int deletePetById(String Id) {

		SQLiteDatabase db = helper.getWritableDatabase();

		int i = db.delete(context.getString(R.string.PetInfoTableName), context.getString(R.string.PetInfoTitleId) + "=?",
				new String[] { Id });

		return i;

	}

	/**
	 * Returns the user id column of the first row the cursor gives, or null when the own-profile
	 * table is empty.
	 */
	public String getUserId() {
		String num = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query(context.getString(R.string.UserInfoTableName), null,
				null, null, null, // groupBy
				null, // having
				null);
		cur.moveToFirst();

		// Right after a successful moveToFirst both checks hold, so this branch runs exactly when
		// the table has at least one row.
		if (!cur.isAfterLast() && cur.isFirst()) {

			num = cur.getString(cur.getColumnIndex(context.getString(R.string.UserInfoTitleUserId)));

			cur.close();
		}

		return num;
	}

	/**
	 * Returns every greeting row of every owner with no grouping, so one sender can appear many
	 * times; each map carries all seven greeting columns.
	 */
	public ArrayList<HashMap<String, String>> selectLastGreetForEveryOne() {

		SQLiteDatabase db = helper.getReadableDatabase();
		
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		Cursor cur = db.query(context.getString(R.string.GreetTableName),
				null, null,
				null,

				null, null, context.getString(R.string.GreetTitleDate));

		// Ordered by the date column and read from the last row back, the latest date comes first;
		// an empty table gives an empty list.
		cur.moveToLast();

		while (!cur.isBeforeFirst()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put(context.getString(R.string.GreetTitleUserName),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleUserName))));
			map.put(context.getString(R.string.GreetTitleNickName),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleNickName))));
			map.put(context.getString(R.string.GreetTitleImg),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleImg))));
			map.put(context.getString(R.string.GreetTitleDate),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleDate))));
			map.put(context.getString(R.string.GreetTitleIsAgree),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleIsAgree))));
			map.put(context.getString(R.string.GreetTitleMyUserName),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleMyUserName))));
			map.put(context.getString(R.string.GreetTitleIsRead),
					cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleIsRead))));
			listData.add(map);
			cur.moveToPrevious();

		}
		cur.close();
		return listData;

	}

	/**
	 * Returns one User per greeting row with only the user name set, duplicates included.
	 */
	public List<User> GetGree() {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		ArrayList<User> listUsers = new ArrayList<User>();
		Cursor cur = db.query(context.getString(R.string.GreetTableName), null, null, null,
				null, // groupBy
				null, // having
				null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			User u = new User();
			u.setUsername(cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleUserName))));
			listUsers.add(u);
			cur.moveToNext();

		}
		cur.close();
		return listUsers;

	}
	
	

	/**
	 * Counts greetings of the logged-in account whose IsRead column is exactly the string false;
	 * rows saved with any other value, null included, are not counted.
	 */
	public int searchNotReadGreetNum() {

		int max = 0;
		String myUserName = HttpUser.Username;

		SQLiteDatabase db = helper.getReadableDatabase();
		// Both the read flag and the owner must match, so greetings stored while another account
		// was logged in are left out.
		Cursor cur = db.query(context.getString(R.string.GreetTableName), null,
				context.getString(R.string.GreetTitleIsRead) + " = ?  and " + context.getString(R.string.GreetTitleMyUserName) + " = ?",
				new String[] { "false", myUserName }, null, // groupBy
				null, // having
				null);
		if (cur != null) {
			max = cur.getCount();
			cur.close();
		}

		return max;
	}
	
	/**
	 * Counts every unread message of the logged-in account, across all partners and message types.
	 */
	public int searchNotReadMsgNum() {

		int max = 0;
		String myUserName = HttpUser.Username;

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query(context.getString(R.string.MsgInfoTableName), null,
				context.getString(R.string.MsgInfoTitleIsRead) + " = ?  and " + context.getString(R.string.MsgInfoTitleMyUserName) + " = ?",
				new String[] { "false", myUserName }, null, // groupBy
				null, // having
				null);
		if (cur != null) {
			max = cur.getCount();
			cur.close();
		}

		return max;
	}
	
	/**
	 * Narrows the unread count to one partner and one message type for the logged-in account; all
	 * four values must match exactly.
	 */
	public int searchNotReadMsgNumByUserName(String userName,String msgType) {

		int max = 0;
		String myUserName = HttpUser.Username;

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query(context.getString(R.string.MsgInfoTableName), null,
				context.getString(R.string.MsgInfoTitleIsRead) + " = ?  and " + context.getString(R.string.MsgInfoTitleMyUserName)
						+ " = ?  and " + context.getString(R.string.MsgInfoTitleUserName) + " = ? and " + context.getString(R.string.MsgInfoTitleMsgType) + " = ? ",
						
				new String[] { "false", myUserName, userName ,msgType}, null, // groupBy
				null, // having
				null);
		if (cur != null) {
			max = cur.getCount();
			cur.close();
		}

		return max;
	}
	
	/**
	 * Takes only msgType; the count covers every partner and every owner, since neither UserName
	 * nor MyUserName is part of the filter.
	 */
	public int searchNotReadReplyMsgNumByUserName(String msgType) {

		int max = 0;

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query(context.getString(R.string.MsgInfoTableName), null,
				context.getString(R.string.MsgInfoTitleIsRead) + " = ?  and " 
						+ context.getString(R.string.MsgInfoTitleMsgType) + " = ? ",
						
				new String[] { "false", msgType }, null, // groupBy
				null, // having
				null);
		if (cur != null) {
			max = cur.getCount();
			cur.close();
		}

		return max;
	}

	/**
	 * Marks the greeting from userName at exactly dateTime as accepted by storing pass, the value
	 * getIsFriendByUserName reads back. Returns the number of rows changed, 0 when that name and
	 * date pair is not found.
	 */
	public int changeIsAgreeToTrue(String userName, String dateTime) {

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.GreetTitleIsAgree), "pass");
		int cus = db.update(context.getString(R.string.GreetTableName), values,
				context.getString(R.string.GreetTitleUserName) + " = ? and " + context.getString(R.string.GreetTitleDate) + " = ? ",
				new String[] { userName, dateTime });
		return cus;

	}

	/**
	 * Same match as changeIsAgreeToTrue but stores refuse; both name and exact date string must
	 * agree for a row to change.
	 */
	public int changeIsAgreeToRefuse(String userName, String dateTime) {

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.GreetTitleIsAgree), "refuse");
		int cus = db.update(context.getString(R.string.GreetTableName), values,
				context.getString(R.string.GreetTitleUserName) + " = ? and " + context.getString(R.string.GreetTitleDate) + " = ? ",
				new String[] { userName, dateTime });
		return cus;

	}

	/**
	 * Sets IsRead to true on every greeting of the logged-in account, which drops
	 * searchNotReadGreetNum to 0 for it.
	 */
	public void changeAllGreetToisRead() {
		String myUserName = HttpUser.Username;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.GreetTitleIsRead), "true");
		db.update(context.getString(R.string.GreetTableName), values,
						context.getString(R.string.GreetTitleMyUserName) + " = ? ",
				new String[] { myUserName });

	}

	/**
	 * Refreshes nickname and head image on all of this sender's greetings for the logged-in
	 * account; null arguments overwrite with NULL.
	 */
	public void updateGreetDetailInfo(String userName, String nickName, String headImg) {
		String myUserName = HttpUser.Username;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.GreetTitleNickName), nickName);
		values.put(context.getString(R.string.GreetTitleImg), headImg);
		
		db.update(context.getString(R.string.GreetTableName), values, context.getString(R.string.GreetTitleUserName) + " = ? and "
				+ context.getString(R.string.GreetTitleMyUserName) + " = ?",
				new String[] { userName, myUserName });

	}
	
	/**
	 * Marks every message between the logged-in account and userName as read, across all message
	 * types.
	 */
	public void changeAllMsgToisRead(String userName) {
		String myUserName = HttpUser.Username;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.MsgInfoTitleIsRead), "true");
		db.update(context.getString(R.string.MsgInfoTableName), values, context.getString(R.string.MsgInfoTitleMyUserName) + " = ? and " + context.getString(R.string.MsgInfoTitleUserName) + " = ? "
				, new String[] { myUserName,userName });

	}

	/**
	 * Unlike the message and contact inserts, null arguments are stored as SQL NULL here. The
	 * unread counters only see the row when isRead is the string false. Returns the new mainId, or
	 * -1 on failure.
	 */
	public long saveGreetInfo(String userName, String nickName, String Img,
			String date, String isAgree, String isRead) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// The owner tag is taken at save time, so the greeting belongs to whichever account is
		// logged in when it arrives.
		String myUserName =  HttpUser.Username;
		ContentValues values = new ContentValues();
		values.put(context.getString(R.string.GreetTitleUserName), userName);
		values.put(context.getString(R.string.GreetTitleNickName), nickName);
		values.put(context.getString(R.string.GreetTitleImg), Img);
		values.put(context.getString(R.string.GreetTitleDate), date);
		values.put(context.getString(R.string.GreetTitleIsAgree), isAgree);
		values.put(context.getString(R.string.GreetTitleMyUserName), myUserName);
		values.put(context.getString(R.string.GreetTitleIsRead), isRead);

		long n = db.insert(context.getString(R.string.GreetTableName), null, values);

		return n;
	}

	/**
	 * Gives one map per sender for the logged-in account, grouped by user name and ordered by
	 * date; reading from the last row back puts the latest date first.
	 */
	public ArrayList<HashMap<String, String>> searchAllGreetOrderByDate() {

		String myUserName = HttpUser.Username;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Grouping only by user name means a sender with many greetings still yields a single map.
		Cursor cur = db.query(context.getString(R.string.GreetTableName), null,
				context.getString(R.string.GreetTitleMyUserName) + " = ? ",
				new String[] { myUserName }, context.getString(R.string.GreetTitleUserName), // groupBy
				null, // having
				context.getString(R.string.GreetTitleDate));

		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		cur.moveToLast();

		while (!cur.isBeforeFirst()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String name = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleUserName)));
			String date = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleDate)));
			String img = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleImg)));
			String nickName = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleNickName)));
			String isAgree = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleIsAgree)));
			String isRead = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleIsRead)));
			map.put(context.getString(R.string.GreetTitleUserName), name);
			map.put(context.getString(R.string.GreetTitleDate), date);
			map.put(context.getString(R.string.GreetTitleImg), img);
			map.put(context.getString(R.string.GreetTitleNickName), nickName);
			map.put(context.getString(R.string.GreetTitleIsAgree), isAgree);
			map.put(context.getString(R.string.GreetTitleIsRead), isRead);

			listData.add(map);
			cur.moveToPrevious();
		}

		cur.close();

		return listData;
	}

	/**
	 * Deletes this sender's greetings for every owner and returns how many rows went.
	 */
	public int deleteGreetDataByUserName(String userName) {

		SQLiteDatabase db = helper.getWritableDatabase();

		int cur = db.delete(context.getString(R.string.GreetTableName), context.getString(R.string.GreetTitleUserName)
				+ " = ?", new String[] { userName });
		// This closes the SQLiteDatabase object itself, which the helper's empty close override
		// does not affect. SQLiteOpenHelper opens the file again on the next getReadableDatabase
		// or getWritableDatabase call because its cached database is no longer open.
		if (db != null && db.isOpen()) {
			db.close();
		}

		return cur;
	}

	/**
	 * Removes every greeting of every owner; nothing is returned.
	 */
	public void deleteAllGreetData() {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = " delete from " + context.getString(R.string.GreetTableName);

		db.execSQL(sql);

	}

	/**
	 * Logs the user name and result through PublicMethod.outLog around the lookup, which searches
	 * greetings of every owner.
	 */
	public String getIsFriendByUserName(String userName) {
		PublicMethod.outLog("数据库userName： ", userName);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query(context.getString(R.string.GreetTableName), null,
				context.getString(R.string.GreetTitleUserName) + " = ? ",
				new String[] { userName }, null, // groupBy
				null, // having
				null);

		String result = "";
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Each row overwrites result, so the IsAgree value of the last matching row the cursor
			// visits wins, such as pass or refuse from the change methods; an empty string is
			// returned when no greeting exists.
			result = cur.getString(cur.getColumnIndex(context.getString(R.string.GreetTitleIsAgree)));
			cur.moveToNext();

		}
		cur.close();
		PublicMethod.outLog("数据库： ", result);
		return result;

	}
	
	// type 1 删除 reply 类消息，type 2 删除 zanDynamic 类消息
	public void deleteNoticeInfo(int type) {

		SQLiteDatabase db = helper.getWritableDatabase();

		// Any type other than 1 or 2 leaves deleteType empty, so the delete then removes only rows
		// whose msgType is an empty string, such as saveMsg rows saved with a null msgType.
		String deleteType = "";
		if (type == 1) {
			deleteType = "reply";
		} else if (type == 2) {
			deleteType = "zanDynamic";
		}
		
		// The IN list holds a single bound value, so this works as an equality test on that one
		// type, for every owner.
		db.execSQL("delete from " + context.getString(R.string.MsgInfoTableName) + " where msgType in(?)", new Object[] {
				deleteType });
		if (db != null && db.isOpen()) {
			db.close();
		}


	}
	
	/**
	 * Deletes one message by mainId and closes the database afterwards, as the other notice
	 * deletions do.
	 */
	public void deleteInfo(String id) {

		SQLiteDatabase db = helper.getWritableDatabase();

		// The whole id string is bound as one value of the IN list, so at most the row whose
		// mainId equals it is removed; getMsgList supplies these ids from mainId.
		db.execSQL("delete from " + context.getString(R.string.MsgInfoTableName) + " where mainId in(?)", new Object[] {
				id });
		if (db != null && db.isOpen()) {
			db.close();
		}


	}

	/**
	 * Removes both notification types at once, for every owner, leaving normal chat rows in place.
	 */
	public void deleteNoticeInfo() {

		String table = context.getString(R.string.MsgInfoTableName);

		SQLiteDatabase db = helper.getWritableDatabase();

		// The two bound strings are the same type names getMsgList reads, so everything that list
		// could show is gone afterwards.
		db.execSQL("delete from " + table + "  where (MsgType=? or MsgType=?)",
				new String[] { "reply", "zanDynamic" });

		if (db != null && db.isOpen()) {
			db.close();
		}
		

	}

	/**
	 * Counts unread messages across all owners and types, unlike searchNotReadMsgNum, which keeps
	 * to the logged-in account.
	 */
	public int getNoReadMsgCount() {
		int Count = 0;
		String table = context.getString(R.string.MsgInfoTableName);
		String readMsg = context.getString(R.string.MsgInfoTitleIsRead);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the read-flag column is selected since just the row count is needed.
		Cursor coursor = db.rawQuery(
				"select " + readMsg +" from " + table + " where (" + readMsg + "= ?)",
				new String[] { "false" });
		if (coursor != null) {
			Count = coursor.getCount();
			coursor.close();
		}


		if (db != null && db.isOpen()) {
			db.close();
		}

		return Count;
	}
	
	/*
	 * @return 返回通知消息的list
	 */
	public List<NotificationInfo> getMsgList() {

		String table = context.getString(R.string.MsgInfoTableName);

		String userName = context.getString(R.string.MsgInfoTitleUserName);
		String nickName = context.getString(R.string.MsgInfoTitleNickName);
		String time = context.getString(R.string.MsgInfoTitleDate);
		String msgContent = context.getString(R.string.MsgInfoTitleMsgContent);
		String imgUrl = context.getString(R.string.MsgInfoTitleImg);
		String contentId = context.getString(R.string.MsgInfoTitleContentID);
		String content = context.getString(R.string.MsgInfoTitleContent);
		String picId = context.getString(R.string.MsgInfoTitlePicID);
		
		List<NotificationInfo> infoList = new ArrayList<NotificationInfo>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Reads reply and zanDynamic rows of every owner, newest first by mainId; the cursor
		// starts before the first row, so moveToNext visits each row once.
		Cursor cursor = db.rawQuery("select * from " + table + " where (MsgType=? or MsgType=?) order by mainId desc", new String[] {
				"reply", "zanDynamic" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				NotificationInfo bean = new NotificationInfo();
				bean.setUserName(cursor.getString(cursor.getColumnIndex(userName)));
				bean.setNickName(cursor.getString(cursor.getColumnIndex(nickName)));
				
				// Only the first id in the stored image field is used: getImgUrl cuts one trailing
				// comma and keeps the part before the first comma, and a null field yields just
				// the fixed file-server prefix.
				String imgInfo = cursor.getString(cursor.getColumnIndex(imgUrl));
				bean.setImgUrl("http://files.example/file-server/get/"
						+ getImgUrl(imgInfo));
				
				
				bean.setMsgContent(cursor.getString(cursor.getColumnIndex(msgContent)));
				bean.setTime(cursor.getString(cursor.getColumnIndex(time)));
				bean.setContentId(cursor.getString(cursor.getColumnIndex(contentId)));
				bean.setId(cursor.getString(cursor.getColumnIndex("mainId")));
				bean.setContent(cursor.getString(cursor.getColumnIndex(content)));
				bean.setPicId(cursor.getString(cursor.getColumnIndex(picId)));
				infoList.add(bean);
			}
			cursor.close();
		}

		if (db != null && db.isOpen()) {
			db.close();
		}

		return infoList;

	}

	/**
	 * The argument i is not used. Each call inserts one row with fixed literal values in five
	 * columns and leaves UserName, MyUserName and MsgType NULL, so owner-filtered counts such as
	 * searchNotReadMsgNum skip it while getNoReadMsgCount counts it.
	 */
	public void insert(int i) {

		SQLiteDatabase db = helper.getWritableDatabase();
		
		String nickName = context.getString(R.string.MsgInfoTitleNickName);
		String msgContent = context.getString(R.string.MsgInfoTitleMsgContent);
		String img = context.getString(R.string.MsgInfoTitleImg);
		String isRead = context.getString(R.string.MsgInfoTitleIsRead);
		String time = context.getString(R.string.MsgInfoTitleDate);
		
		// Values are bound in the same order as the column list: nickname, content, date, image,
		// then the read flag false.
		db.execSQL(
				"insert into " + context.getString(R.string.MsgInfoTableName) + " (" + nickName + ", " + msgContent
						+ ", " + time + ", " + img + ","+isRead+") values(?,?,?,?,?)",
				new Object[] { "hao", "C845B08E513846B5B811B0D70279D55E_B08D8A6E16BF48DDB8FD2AA242B1C7FA,", "1383705707296",
						"0AFFAAA2876F43E0A23BFF867148EC9F_4B8D99033E5744BAA94190EFAC5E637E,","false"});

		if (db != null && db.isOpen()) {
			db.close();
		}
		

	}

	/**
	 * A non-static inner class, so the context used in onCreate is the enclosing DbHelper's field.
	 * It remembers the user id it was opened for so switchToUser can tell whether a switch is
	 * needed.
	 */
	private class SqlLiteHelper extends SQLiteOpenHelper {

		/**
		 * onUpgrade is empty, so a change to the tables in onCreate reaches only newly created
		 * files; an existing file keeps its old tables unless this number rises and onUpgrade
		 * migrates them.
		 */
		private static final int DB_VERSION = 1;

		private String userid;

		public SqlLiteHelper(Context context, String userid) {
			super(context, "RenlaNia" + userid, null, DB_VERSION);
			this.userid = userid;
		}

		/**
		 * Only wraps the inherited method in this object's lock; getWritableDatabase is not
		 * overridden and keeps its own locking.
		 */
		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {
			return super.getReadableDatabase();
		}

		/**
		 * With this empty body, calling close on the helper, as switchToUser does, never closes
		 * the database; only the direct SQLiteDatabase.close calls elsewhere in DbHelper do.
		 */
		@Override
		public synchronized void close() {
			// Do not close the database automatically.
		}

		/**
		 * Runs once, when the per-user file is first created, and builds eight tables. Only the
		 * contacts table has a natural primary key, its user name, which lets SaveContactsUserInfo
		 * replace rows; the greeting and message tables get an autoincrement mainId, and the rest
		 * have no key, so inserts there can duplicate.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			String sqlUSer = "CREATE TABLE  "
					+ context.getString(R.string.UserInfoTableName)

					+ " ( "

					+ context.getString(R.string.UserInfoTitleUserName) + " nvarchar(50) not null , "
					+ context.getString(R.string.UserInfoTitleNickName) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleSignature) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleUserBirthDate) + " nvarchar(50) , "

					+ context.getString(R.string.UserInfoTitleUserDistance) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleUserGender) + " nvarchar(10) , "

					+ context.getString(R.string.UserInfoTitleUserHobby) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleUserId) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleUserImgId) + " nvarchar(50) , "

					+ context.getString(R.string.UserInfoTitleUserImgType) + " nvarchar(50) , "

					+ context.getString(R.string.UserInfoTitleUserLatitude) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleUserLongitude) + " nvarchar(50) , "
					+ context.getString(R.string.UserInfoTitleUserCity) + " nvarchar(50) "

					+ ")";

			String sqlPet = "CREATE TABLE  "
					+ context.getString(R.string.PetInfoTableName)

					+ " ( "

					+ context.getString(R.string.PetInfoTitleBirthDate) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleGender) + " nvarchar(50) , "

					+ context.getString(R.string.PetInfoTitleId) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleImg) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleNickName) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleTrait) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleType) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleUserid) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleVersion) + " nvarchar(50) "

					+ ")";

			
			// The PRIMARY KEY on the user name is the only uniqueness rule in the schema, and
			// every contact read relies on it to return at most one row per name.
			String sqlContactsUSer = "CREATE TABLE  "
				+ context.getString(R.string.ContactsUserInfoTableName)

				+ " ( "

				+ context.getString(R.string.UserInfoTitleUserName)
						+ " nvarchar(50) PRIMARY KEY not null , "
						
				+ context.getString(R.string.UserInfoTitleNickName) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleSignature) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleUserBirthDate) + " nvarchar(50) , "

				+ context.getString(R.string.UserInfoTitleUserDistance) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleUserGender) + " nvarchar(10) , "

				+ context.getString(R.string.UserInfoTitleUserHobby) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleUserId) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleUserImgId) + " nvarchar(50) , "

				+ context.getString(R.string.UserInfoTitleUserImgType) + " nvarchar(50) , "

				+ context.getString(R.string.UserInfoTitleUserLatitude) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleUserLongitude) + " nvarchar(50) , "
				+ context.getString(R.string.UserInfoTitleUserCity) + " nvarchar(50) "

				+ ")";
			
			String sqlFriends = "CREATE TABLE  "
					+ context.getString(R.string.FriendsInfoTableName)

					+ " ( "

					+ context.getString(R.string.UserInfoTitleUserName)
					+ " nvarchar(50) not null "

					+ ")";

			String sqlContactsPet = "CREATE TABLE  "
					+ context.getString(R.string.ContactsPetInfoTableName)

					+ " ( "

					+ context.getString(R.string.PetInfoTitleBirthDate) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleGender) + " nvarchar(50) , "

					+ context.getString(R.string.PetInfoTitleId)
							+ " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleImg) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleNickName) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleTrait) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleType) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleUserid) + " nvarchar(50) , "
					+ context.getString(R.string.PetInfoTitleVersion) + " nvarchar(50) "

					+ ")";

			// mainId gives each greeting a stable handle, while the change and delete methods
			// match on user name and date instead.
			String sqlGreet = "CREATE TABLE  "
					+ context.getString(R.string.GreetTableName)
					+ "(mainId integer  primary key autoincrement,"

					+ context.getString(R.string.GreetTitleUserName) + " nvarchar(50) , "
					+ context.getString(R.string.GreetTitleNickName) + " nvarchar(50) , "
					+ context.getString(R.string.GreetTitleImg) + " nvarchar(50) , "
					+ context.getString(R.string.GreetTitleDate) + " Date , "
					+ context.getString(R.string.GreetTitleMyUserName) + " nvarchar(50) , "
					+ context.getString(R.string.GreetTitleIsRead) + " nvarchar(50) , "
					+ context.getString(R.string.GreetTitleIsAgree) + "  nvarchar(10)) ";

			// mainId grows with each insert, which getMsgList uses to list newest first and which
			// deleteOneMsgByMsgID and deleteInfo use to pick a single row.
			String sqlMsg = "CREATE TABLE   "
					+ context.getString(R.string.MsgInfoTableName)
			        + "(mainId integer  primary key autoincrement,"
          

					+ context.getString(R.string.MsgInfoTitleUserName) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleNickName) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleMsgContent) + " nvarchar(100) , "
					+ context.getString(R.string.MsgInfoTitleImg) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleIsRead) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleDate) + " Date ,"

					+ context.getString(R.string.MsgInfoTitleMyUserName) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleIsLeft) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleMsgType) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleContentID) + " nvarchar(50) , "

					+ context.getString(R.string.MsgInfoTitleContentType) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitleContent) + " nvarchar(50) , "
					+ context.getString(R.string.MsgInfoTitlePicID) + " nvarchar(50) "

					+ ")";
			
			String sqlGreetToUserName = "CREATE TABLE  "
					+ context.getString(R.string.GreetToUserName)

					+ " ( "

					+ context.getString(R.string.UserInfoTitleUserName)
					+ " nvarchar(50) not null "

					+ ")";

			// No table references another, so the order of these statements does not matter.
			db.execSQL(sqlUSer);
			db.execSQL(sqlPet);
			db.execSQL(sqlGreet);
			db.execSQL(sqlMsg);
			db.execSQL(sqlContactsUSer);
			db.execSQL(sqlContactsPet);
			db.execSQL(sqlFriends);
			db.execSQL(sqlGreetToUserName);
		}

		/**
		 * Left empty while DB_VERSION stays at 1, so this is never called for files created with
		 * that version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Compared by switchToUser to skip reopening when the same account is selected again.
		 */
		public String getUserid() {
			return userid;
		}
	}
	/**
	 * Picks the first id from a comma-separated image field. Example: a,b, has its trailing comma
	 * cut to a,b, which splits into a and b, so a is returned; null gives an empty string.
	 */
	private String getImgUrl(String imgInfo) {

		String s;
		if (imgInfo == null) {
			s = "";
		}else{

			// Only one trailing comma is removed; a lone comma becomes an empty string, which
			// splits into a single empty element and so returns an empty string.
			String temp = imgInfo
					.endsWith(",") ? imgInfo.substring(0,
							imgInfo.length() - 1) : imgInfo;
					String[] imgs = temp.split(",");
					s = (imgs == null || imgs.length <= 0) ? ""
							: imgs[0];
		}

		return s;
	}

}
