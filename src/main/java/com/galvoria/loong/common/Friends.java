/*
 * Keeps the client's friend, pending-application and ignore lists as shared static lists, fills
 * them from server data, and builds outgoing friend requests. The load methods replace a list's
 * contents wholesale, either from per-record byte arrays (reached through parseShowFriendSegment)
 * or from a count-prefixed stream. The lists are then searched and edited by player id through the
 * isX and removeX methods. Every request method sends a message whose first byte is 85, and the
 * second byte picks the operation. List type codes 0, 1 and 2 mean friends, applications and
 * ignores in getListMax, parseShowFriendSegment and processPlayerOnlineNotify.
 */
package com.galvoria.loong.common;

import com.alaoThird.gp.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.frm.data.Friend;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Friends
{

	/**
	 * These lists are shared by all callers and changed in place. getFriends with an empty keyword
	 * hands out this exact list, so holders of it see later reloads and removals.
	 */
	public static List<Friend> friends = new ArrayList<Friend>();
	public static List<Friend> friendApply = new ArrayList<Friend>();
	public static List<Friend> ignores = new ArrayList<Friend>();

	/** 最大好友数。 */
	public static int friendMax = 50;
	/** 最大好友申请列表数。 */
	public static int applyMax = 50;
	/** 最大好友忽略列表数。 */
	public static int ignoreMax = 50;

	public static final byte FRIEND_FLAG_QQFRIEND = 1 << 0;

	/**
	 * Each byte array holds one Friend record parsed from its own stream, so a record of the wrong
	 * length cannot shift the next one. The old contents are cleared first, so an empty source
	 * empties the list.
	 */
	public static void loadFriendList(List<byte[]> source)
	{
		friends.clear();

		for (byte[] b : source)
		{
			DataInputStream dis = new DataInputStream( //
					new ByteArrayInputStream(b));
			Friend f = new Friend(dis);
			friends.add(f);
		}
	}

	/**
	 * Uses the same per-record parsing as loadFriendList(List), filling the application list
	 * instead.
	 */
	public static void loadApplyList(List<byte[]> source)
	{
		friendApply.clear();

		for (byte[] b : source)
		{
			DataInputStream dis = new DataInputStream( //
					new ByteArrayInputStream(b));
			Friend f = new Friend(dis);
			friendApply.add(f);
		}
	}

	public static void loadIgnoreList(List<byte[]> source)
	{
		ignores.clear();

		for (byte[] b : source)
		{
			DataInputStream dis = new DataInputStream( //
					new ByteArrayInputStream(b));
			Friend f = new Friend(dis);
			ignores.add(f);
		}
	}

	/**
	 * Stream form: an int count followed by that many Friend records read back to back from the
	 * same stream. On IOException the stack trace is printed, and any records added before the
	 * failure stay in the list. A count of zero or below leaves the list empty.
	 */
	public static void loadFriendList(DataInputStream dis)
	{
		friends.clear();

		try
		{
			final int len = dis.readInt();

			for (int i = 0; i < len; i++)
			{
				Friend f = new Friend(dis);
				friends.add(f);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void loadApplyList(DataInputStream dis)
	{
		friendApply.clear();

		try
		{
			final int len = dis.readInt();
			for (int i = 0; i < len; i++)
			{
				Friend f = new Friend(dis);
				friendApply.add(f);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void loadIgnoreList(DataInputStream dis)
	{
		ignores.clear();

		try
		{
			final int len = dis.readInt();
			for (int i = 0; i < len; i++)
			{
				Friend f = new Friend(dis);
				ignores.add(f);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the id is in neither the friend list nor the ignore list. A pending
	 * application for the id does not block it.
	 */
	public static boolean canAddFriend(int id)
	{
		boolean isFriend = isMyFriend(id) != null;
		boolean isIgnore = isIgnore(id) != null;
		return !isFriend && !isIgnore;
	}

	/**
	 * The break right after removing keeps the for-each from advancing its iterator past the
	 * structural change. Returns the removed entry, or null if no id matched; if ids repeat, only
	 * the first match is removed.
	 */
	public static Friend removeFriend(int id)
	{
		Friend ret = null;
		for (Friend f : friends)
		{
			if (f.getId() == id)
			{
				friends.remove(f);
				ret = f;
				break;
			}
		}

		return ret;
	}

	public static Friend removeApply(int id)
	{
		Friend ret = null;
		for (Friend f : friendApply)
		{
			if (f.getId() == id)
			{
				friendApply.remove(f);
				ret = f;
				break;
			}
		}

		return ret;
	}

	public static Friend removeIgnore(int id)
	{
		Friend ret = null;
		for (Friend f : ignores)
		{
			if (f.getId() == id)
			{
				ignores.remove(f);
				ret = f;
				break;
			}
		}

		return ret;
	}

	/**
	 * An empty keyword returns the live friends list itself, not a copy. Otherwise it builds a new
	 * list of friends whose name contains the keyword as a case-sensitive substring, e.g. "ar"
	 * matches "Mark" but not "ARt". A null keyword throws NullPointerException.
	 */
	public static List<Friend> getFriends(String keyWorld)
	{
		if (keyWorld.equals(""))
		{
			return friends;
		}
		else
		{
			List<Friend> ret = new ArrayList<Friend>();
			for (Friend f : friends)
			{
				if (f.getName().indexOf(keyWorld) != -1)
				{
					ret.add(f);
				}
			}
			return ret;
		}
	}

	public static boolean canAddIgnore(int id)
	{
		boolean isIgnore = isIgnore(id) != null;
		return !isIgnore;
	}

	public static boolean isFriendFull()
	{
		if (friends.size() >= friendMax)
		{

		}

		return false;
	}

	public static boolean isApplyFull()
	{
		return friendApply.size() >= applyMax;
	}

	public static boolean isIgnoreFull()
	{
		return ignores.size() >= ignoreMax;
	}

	/**
	 * Does a linear lookup by id and returns the first matching entry or null. isApply and
	 * isIgnore do the same on their own lists.
	 */
	public static Friend isMyFriend(int id)
	{
		Friend ret = null;
		for (Friend f : friends)
		{
			if (f.getId() == id)
			{
				ret = f;
				break;
			}
		}

		return ret;
	}

	public static Friend isApply(int id)
	{
		Friend ret = null;
		for (Friend f : friendApply)
		{
			if (f.getId() == id)
			{
				ret = f;
				break;
			}
		}

		return ret;
	}

	public static Friend isIgnore(int id)
	{
		Friend ret = null;
		for (Friend f : ignores)
		{
			if (f.getId() == id)
			{
				ret = f;
				break;
			}
		}

		return ret;
	}

	/**
	 * Maps list type 0, 1 and 2 to friendMax, applyMax and ignoreMax. Any other value falls back
	 * to friendMax, e.g. 7 yields 50 with the defaults.
	 */
	public static int getListMax(int listType)
	{
		int max;
		switch (listType)
		{
		case 0:
			max = friendMax;
			break;
		case 1:
			max = applyMax;
			break;
		case 2:
			max = ignoreMax;
			break;
		default:
			max = friendMax;
			break;
		}
		return max;
	}

	public static void requestAddFriend(String name)
	{
		if (isFriendFull())
		{
			String msg = Utilities.getLocalizeString( //
				R.string.Friends_friendsfull);
			MessageDialogue.openInfo("", msg, null);
		}
		else
		{
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_shenqing), null);

			// Only the part before the first dot is sent. The regex escape matches a literal dot
			// rather than any character, so "Hero.S2" becomes "Hero" and "a.b.c" becomes "a".
			if (name.indexOf(".") != -1)
			{
				name = name.split("\\u002E")[0];
			}

			// Operation 3 carries the name as text; accept (5) and the later operations carry the
			// numeric player id instead.
			Utilities.sendRequest((byte) 85, (byte) 3, name);
		}
	}

	public static void requestAcceptFriend(int id)
	{
		if (isFriendFull())
		{
			String msg = Utilities.getLocalizeString( //
				R.string.Friends_friendsfull2);
			MessageDialogue.openInfo("", msg, null);
		}
		else
		{
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_tianjia), null);

			Utilities.sendRequest((byte) 85, (byte) 5, id);
		}
	}

	public static void requestRejectFriend(int id)
	{
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_hulve), null);

		// Shares operation 7 with requestDeleteFriend. The trailing byte, 1 here and 0 there,
		// tells reject and delete apart.
		Utilities.sendRequest((byte) 85, (byte) 7, id, (byte) 1);
	}

	/**
	 * Unlike the other requests, this one is sent without opening a dialog.
	 */
	public static void requestPkFriend(int id)
	{
		Utilities.sendRequest((byte) 85, (byte) 16, id);
	}

	public static void requestSendPowerFriend(int id)
	{
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
		Utilities.sendRequest((byte) 85, (byte) 20, id);
	}

	public static void requestGetPowerFriend(int id)
	{
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
		Utilities.sendRequest((byte) 85, (byte) 22, id);
	}

	public static void requestIgnorePlayer(int id, byte level, String name)
	{
		if (isIgnoreFull())
		{
			String msg = Utilities.getLocalizeString( //
				R.string.Friends_pingbifull);
			MessageDialogue.openInfo("", msg, null);
		}
		else
		{
			// The target's id and name are stored in CommonData before the request goes out, so
			// these shared fields name this player from the moment it is sent. A later call
			// overwrites them.
			CommonData.ingoreFriendId = id;
			CommonData.ignoreFriendName = name;
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
			// level is passed through unchanged as the last byte of operation 18.
			Utilities.sendRequest((byte) 85, (byte) 18, id, level);
		}
	}

	public static void requestDeleteFriend(int id, String name)
	{
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Friends_deletefriend, name), null);

		Utilities.sendRequest((byte) 85, (byte) 7, id, (byte) 0);
	}

	/**
	 * Only a result of 0 opens the confirmation dialog; every other value is ignored here.
	 */
	public static void processAddResponse(byte result)
	{
		if (result == 0)
		{
			MessageDialogue.openInfo("", Utilities.getLocalizeString( //
				R.string.Friends_friendshenqing), null);
		}
	}

	/**
	 * Layout: a type byte, a short count, then that many byte arrays. All arrays are read before
	 * dispatch, so the segment is fully consumed even when the type is not 0, 1 or 2; such a type
	 * leaves every list untouched but is still returned. A count of 0 or a negative short does no
	 * reads and clears the chosen list, e.g. type 2 with count 0 empties ignores.
	 */
	public static byte parseShowFriendSegment(UWAPSegment segment)
	{
		byte type = segment.readByte();
		short len = segment.readShort();

		List<byte[]> b = new ArrayList<byte[]>();
		for (int i = 0; i < len; i++)
		{
			b.add(segment.readBytes());
		}

		switch (type)
		{
		case 0:
			loadFriendList(b);

			break;
		case 1:
			loadApplyList(b);
			break;
		case 2:
			loadIgnoreList(b);
		}

		return type;
	}

	/**
	 * 
	 * @param segment
	 * @return friend type
	 */
	public static byte processPlayerOnlineNotify(UWAPSegment segment)
	{
		// Reads player id, state and list type in that order. State 0 means online and any other
		// value means offline. An id not in the named list, or an unknown type, changes nothing,
		// and the type is still returned.
		int pid = segment.readInt();
		byte state = segment.readByte();
		byte type = segment.readByte();
		final boolean online = state == 0;

		Friend f = null;
		switch (type)
		{
		case 0:
			f = isMyFriend(pid);
			if (f != null)
			{
				f.setOnline(online);
			}
			break;
		case 1:
			f = isApply(pid);
			if (f != null)
			{
				f.setOnline(online);
			}
			break;
		case 2:
			f = isIgnore(pid);
			if (f != null)
			{
				f.setOnline(online);
			}
			break;
		}

		return type;
	}
}
