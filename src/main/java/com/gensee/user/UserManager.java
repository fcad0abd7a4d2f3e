package com.gensee.user;

import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 用户管理
 * @see UserInfo
 */
public class UserManager {
	
	/**用户有更新ID接口**/
	public static interface UpdateUserInterface{
		void updateUserView()	;
	}
	
	/**
	 * Orders users by role first: host, presenter, panelist, then the local user, then raised
	 * hands, attendee, web attendee, LOD user, and finally by name. Each check decides only when
	 * one side matches and the other does not, so two hosts go on to the next check.
	 */
	private class ComparatorSortUtil implements Comparator<UserInfo> {

		@Override
		public int compare(UserInfo lhs, UserInfo rhs) {
			
			if (lhs.IsHost() && !rhs.IsHost()) {
				return -1;
			}
			if (rhs.IsHost() && !lhs.IsHost()) {
				return 1;
			}			
			if (lhs.IsPresentor() && !rhs.IsPresentor()) {
				return -1;
			}
			if (rhs.IsPresentor() && !lhs.IsPresentor()) {
				return 1;
			}
			if (lhs.IsPanelist() && !rhs.IsPanelist()) {
				return -1;
			}
			if (rhs.IsPanelist() && !lhs.IsPanelist())
				return 1;

			// The local user is placed after panelists but before everyone with a raised hand;
			// localInfo is read here without taking userLock.
			if (localInfo != null && lhs.getId() == localInfo.getId() && rhs.getId() != lhs.getId()) {
				return -1;
			}

			if (localInfo != null && rhs.getId() == localInfo.getId() && lhs.getId() != rhs.getId()) {
				return 1;
			}

			boolean lIsHandUp = lhs.IsHandup();
			boolean rIsHandUp = rhs.IsHandup();

			if ((lIsHandUp != rIsHandUp)) {
				if (lIsHandUp)
					return -1;

				if (rIsHandUp)
					return 1;
			}

			if (lhs.IsAttendee() && !rhs.IsAttendee()) {
				return -1;
			}

			if (rhs.IsAttendee() && !lhs.IsAttendee()) {
				return 1;
			}
			
			if (lhs.IsAttendeeWeb() && !rhs.IsAttendeeWeb()) {
				return -1;
			}
			
			if (rhs.IsAttendeeWeb() && !lhs.IsAttendeeWeb()) {
				return 1;
			}
			if (lhs.IsLodUser() && !rhs.IsLodUser()) {
				return -1;
			}
			if (rhs.IsLodUser() && !lhs.IsLodUser()) {
				return 1;
			}

			// A null name on lhs throws NullPointerException during sorting.
			return lhs.getName().compareTo(rhs.getName());
		}

	}
	
	
	public void seUpdateUserInterface(UpdateUserInterface updateUserInterface){
		this.updateUserInterface = updateUserInterface;
	}
	//用于更新用户列表
	private void updateUserView(){
		if(updateUserInterface != null){
			updateUserInterface.updateUserView();
		}
	}

	private static volatile UserManager ins = null;
	private ReentrantReadWriteLock userLock = new ReentrantReadWriteLock();
	private UpdateUserInterface updateUserInterface;
	private HashMap<Long, UserInfo> userMap = new HashMap<Long, UserInfo>(8);
	private UserInfo localInfo;
	private int nUserCount;

	private UserManager() {

	}

	/**
	 * 获取UserManager
	 * @return
	 */
	public static UserManager getIns() {
		// Double-checked lazy init; ins is volatile, so no thread sees it unpublished.
		if (ins == null) {
			synchronized (UserManager.class) {
				if (ins == null) {
					ins = new UserManager();
				}
			}
		}

		return ins;
	}

	/**
	 * 用户加入通知
	 * @param user 用户信息
	 * @param localUserId 本地用户ID
	 */
	public void userJoin(UserInfo user, long localUserId) {
		if (user == null)
			return;
		userLock.writeLock().lock();
		try {
			long userId = user.getId();
			UserInfo oldUser = userMap.get(userId);
			// The local user's reference is the map's entry: an older entry, updated by copyUser,
			// stays the one that localInfo points at.
			if (localUserId == userId) {
				localInfo = oldUser == null ? user : oldUser;
			}
			if (oldUser == null) {
				userMap.put(userId, user);
			} else {
				// Existing entries are updated in place so references handed out earlier see the
				// change.
				oldUser.copyUser(user);
			}
		} finally {
			userLock.writeLock().unlock();
		}
		// The view listener is called outside the lock so it may read the list without deadlocking
		// on the write lock.
		updateUserView();
	}

	/***
	 * 用户离开通知
	 * @param userId 用户ID
	 */
	public void userLeave(long userId) {
		userLock.writeLock().lock();
		try {
			userMap.remove(userId);
		} finally {
			userLock.writeLock().unlock();
		}
		updateUserView();
	}

	/**
	 * 用户更新通知
	 * @param user 用户信息
	 * @param updateFlag 更新标志
	 */
	public void userUpdate(UserInfo user, int updateFlag) {
		userLock.writeLock().lock();
		try {
			// Unknown users are ignored here; only userJoin adds entries. A null user throws
			// before the lock is touched.
			UserInfo oldUser = userMap.get(user.getId());
			if (oldUser != null) {
				oldUser.copyUser(user);
			}
		} finally {
			userLock.writeLock().unlock();
		}
		updateUserView();
	}

	/**
	 * 获取学生用户列表
	 * @return userlist
	 */
	public List<UserInfo> getStudentUserList() {
		// Returns a new list each call, but the UserInfo objects are the shared map entries.
		List<UserInfo> returnList = new ArrayList<UserInfo>();
		userLock.readLock().lock();
		try {
			Set<Map.Entry<Long, UserInfo>> entries = userMap.entrySet();
			for (Map.Entry<Long, UserInfo> entry : entries) {
				UserInfo user = entry.getValue();
				if (!user.IsHost() && !user.IsPanelist()) {
					returnList.add(user);
				}
			}
		} finally {
			userLock.readLock().unlock();
		}
		return returnList;
	}

	/**
	 * 获取直播用户列表
	 * @return
	 */
	public List<UserInfo> getUserList() {
		List<UserInfo> returnList = new ArrayList<UserInfo>();
		userLock.readLock().lock();
		try {
			Set<Map.Entry<Long, UserInfo>> entries = userMap.entrySet();
			for (Map.Entry<Long, UserInfo> entry : entries) {
				returnList.add(entry.getValue());
			}
		} finally {
			userLock.readLock().unlock();
		}
		return returnList;
	}
	
	/**
	 * 获得排序后的user列表
	 * @return  userList
	 */
	public List<UserInfo> getSortUserList() {
		List<UserInfo> userList = getUserList();
		 // Sorts a fresh snapshot, so the map itself stays unordered.
		 Collections.sort(userList,new ComparatorSortUtil());
		 return userList;
	}

	/**
	 * 根据userId得到user
	 * @param userId 用户ID
	 * @return
	 */
	public UserInfo getUserByUserId(long userId) {
		UserInfo user = null;
		userLock.readLock().lock();
		try {
			user = userMap.get(userId);
		} finally {
			userLock.readLock().unlock();
		}
		return user;
	}

	/**
	 * 根据userId获得userName
	 * @param userId 用户ID
	 * @return
	 */
	public String getUserNameByUserId(long userId) {
		UserInfo info = getUserByUserId(userId);
		if (info != null) {
			return info.getName();
		}
		// Missing users give an empty name, never null.
		return "";
	}

	/**
	 * 清理UserManager
	 */
	public void clear() {
		userLock.writeLock().lock();
		try {
			userMap.clear();
			// localInfo is left as it was, so getMyUserInfo still returns the last local user
			// after clearing.
			nUserCount = 0;
		} finally {
			userLock.writeLock().unlock();
		}
	}

	/**
	 * 获取本机用户信息
	 * @return
	 */
	public UserInfo getMyUserInfo() {
		return localInfo;
	}

	/**
	 * 判断是否是host
	 * @return
	 */
	public boolean isHost() {
		if (localInfo != null && localInfo.IsHost()) {
			return true;
		}
		return false;
	}
	/**
	 * 判断是否是嘉宾
	 * @return
	 */
	public boolean isPanlist() {
		if (localInfo != null && localInfo.IsPanelist()) {
			return true;
		}
		return false;
	}
	/**
	 * 判断是否举手了
	 * @return
	 */
	public boolean isHandUp() {
		if (localInfo != null && localInfo.IsHandup()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取本地用户名
	 * @return
	 */
	public String getLocalName() {
		return localInfo == null ? "" : localInfo.getName();
	}

	/**
	 * 返回当前直播用户数量
	 * @return
	 */
	public int getUserCount() {
		int count = 0;
		userLock.writeLock().lock();
		try {
			// A count set from outside (setUserCount) wins over the map size; zero or negative
			// falls back to the number of known users.
			if (nUserCount > 0) {
				count = nUserCount;
			} else {
				count = userMap.size();
			}
		} finally {
			userLock.writeLock().unlock();
		}
		return count;
	}

	/**
	 * 设置用户数量
	 * @param nCount
	 */
	public void setUserCount(int nCount) {
		userLock.writeLock().lock();
		try {
			this.nUserCount = nCount;
		} finally {
			userLock.writeLock().unlock();
		}
	}
}
