/*
 * Receives vote and card events from the room and forwards each one to the registered
 * IVoteCallBack through postPool. After a successful join confirm, a TIMELONG window opens. During
 * that window, add, publish, result and deadline events are collected per vote id instead of being
 * forwarded, and they are replayed once when the window closes. bFirst, cacheVoteList and the
 * timer are shared by the pooled event runnables, the timer thread and the replay task. Delete,
 * submit, URL and card events are never cached.
 */
package com.gensee.vote;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.user.UserManager;
import com.gensee.utils.RTLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoteEventImpl extends AbsModule implements IRTEvent.IVoteEvent {

	private final static String TAG = VoteEventImpl.class.getSimpleName();
	private IVoteCallBack voteCallBack;
	/**
	 * True only while the join window is open; it is read inside each pooled runnable, so the
	 * check happens when the event runs, not when it arrives.
	 */
	private AtomicBoolean bFirst = new AtomicBoolean(false);
	/**
	 * Holds one entry per vote id, with the latest event for that id kept at the position where
	 * the id first appeared. It is guarded by the monitor of this instance.
	 */
	private List<VoteGroup> cacheVoteList;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Length of the join window in milliseconds.
	 */
	private final static int TIMELONG = 3000;

	@Override
	protected String onGetLogTag() {
		return TAG;
	}

	public void setVoteCallBack(IVoteCallBack voteCallBack) {
		this.voteCallBack = voteCallBack;
	}

	@Override
	public void OnVoteJoinConfirm(final boolean bRet) {
		RTLog.i(TAG, "OnVoteJoinConfirm bRet " + bRet);
		postPool(new Runnable() {
			@Override
			public void run() {
				voteConfirm(bRet);
			}
		});
	}

	/**
	 * The callback always hears the confirm result first; a false result opens no window and
	 * caches nothing.
	 */
	private void voteConfirm(boolean bRet) {
		if (null != voteCallBack) {
			voteCallBack.onVoteJoinConfirm(bRet);
		}

		if (bRet) {
			bFirst.set(true);
			// A fresh list drops anything left from an earlier window.
			cacheVoteList = new ArrayList<VoteGroup>();

			// A new window replaces one still open, so its votes are replayed once.
			cancelTimer();
			final Timer oneShot = new Timer();
			timer = oneShot;
			// Replays the cache in list order. A vote with a published result or a reached
			// deadline is delivered only to a host or panelist, and the result takes priority when
			// both are set. Any other vote goes out as a publish if it is published, otherwise as
			// an add. Example: cached {A publishResult, deadline; B publish} seen by an attendee
			// sends only onVotePublish(B); seen by a host it sends onVotePublishResult(A) and then
			// onVotePublish(B).
			timerTask = new TimerTask() {
				@Override
				public void run() {
					RTLog.i(TAG, "onVote cache  finish");
					// Clearing the flag first means events that run after this point bypass the
					// cache and go straight to the callback.
					bFirst.set(false);

					// The same monitor as cacheVote's.
					synchronized (VoteEventImpl.this) {
						for (int i = 0; i < cacheVoteList.size(); i++) {
							VoteGroup voteMsg = cacheVoteList.get(i);
							if (voteMsg.isM_bPublishResult()
									|| voteMsg.isM_bDeadline()) {
								if(UserManager.getIns().isHost()||UserManager.getIns().isPanlist()){
                                    if (voteMsg.isM_bPublishResult()) {
                                        if (null != voteCallBack) {
                                            voteCallBack.onVotePublishResult(voteMsg);
                                        }
                                    } else {
                                        if (null != voteCallBack) {
                                            voteCallBack.onVoteDeadline(voteMsg);
                                        }
                                    }
                                }
							} else {
								if (voteMsg.isM_bPublish()) {
									if (null != voteCallBack) {
										voteCallBack.onVotePublish(voteMsg);
									}
								} else {
									if (null != voteCallBack) {
										voteCallBack.onVoteAdd(voteMsg);
									}
								}
							}
						}
					}
				}
			};
			// One-shot timer: fires once, TIMELONG ms after the confirm, and ends its thread. The
			// replay runs on the pool after the events already posted there, so none is cached
			// once the list was read.
			final TimerTask replay = timerTask;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					oneShot.cancel();
					postPool(replay);
				}
			}, TIMELONG);
		}
	}

	@Override
	public void OnVoteAdd(final VoteGroup pGroup, long optUser) {
		RTLog.i(TAG, "OnVoteAdd optUser " + optUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVoteAdd(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});
	}

	@Override
	public void OnVoteDel(final VoteGroup pGroup, long optUser) {
		// Deletes are forwarded even during the join window.
		RTLog.i(TAG, "OnVoteDel optUser " + optUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (null != voteCallBack) {
					voteCallBack.onVoteDel(pGroup);
				}
			}
		});

	}

	@Override
	public void OnVotePublish(final VoteGroup pGroup, long optUser) {
		RTLog.i(TAG, "OnVotePublish optUser " + optUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVotePublish(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});

	}

	@Override
	public void OnVotePublishResult(final VoteGroup pGroup, long optUser) {
		RTLog.i(TAG, "OnVotePublishResult optUser " + optUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVotePublishResult(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});

	}

	@Override
	public void OnVoteSubmit(final VoteGroup pGroup, long optUser) {
		RTLog.i(TAG, "OnVoteSubmit optUser " + optUser);
		// The callback is checked before posting, so an event that arrives while no callback is
		// set is dropped rather than queued.
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onVoteSubmit(pGroup);
				}
			});
		}

	}

	@Override
	public void OnVoteDeadline(final VoteGroup pGroup, long optUser) {
		RTLog.i(TAG, "OnVoteDeadline optUser " + optUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVoteDeadline(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});

	}

	@Override
	public void OnVotePostUrl(final String strURL, final long optUser) {
		RTLog.i(TAG, "OnVotePostUrl optUser " + optUser);
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onVotePostUrl(strURL, optUser);
				}
			});
		}
	}

	/**
	 * If this runs while a window is open, the replay never happens and bFirst stays true, so
	 * later add, publish, result and deadline events keep going to the cache until the next
	 * confirm.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void release() {
		// Stops any pending replay before the base class releases the module.
		cancelTimer();
		super.release();
	}

	/**
	 * Runs on the pool thread of the event, so the entry is in the list before the replay that the
	 * pool runs after it.
	 */
	private void cacheVote(final VoteGroup voteMsg) {
		RTLog.i(TAG, "cacheVote enter");
		boolean bFound = false;
		// A match on vote id replaces the entry in place; otherwise the vote is appended. Example:
		// add A, add B, publish A gives [A(published), B], so the replay sends publish A and then
		// add B.
		synchronized (this) {
			for (int i = 0; i < cacheVoteList.size(); i++) {
				VoteGroup tempVoteMsg = cacheVoteList.get(i);
				if (tempVoteMsg.getM_strId().equals(voteMsg.getM_strId())) {
					bFound = true;
					cacheVoteList.set(i, voteMsg);
					break;
				}

			}

			if (!bFound) {
				cacheVoteList.add(voteMsg);
			}
		}
	}

    @Override
    public void onCardPublish(final Card card){
        RTLog.i(TAG, "onCardPublish card " + card);
        if (null != voteCallBack) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    voteCallBack.onCardPublish(card);
                }
            });
        }
    }

    @Override
    public void onCardResultPublish(final int type, final int totalSubmitted, final int[] itemSubmits, final int[] itemOptions) {
        postPool(new Runnable() {
            @Override
            public void run() {
                // Builds a space-separated list only for the log line; {2,5} gives " 2 5".
                String ids = "";
                int nSize = itemSubmits.length;
                for (int id : itemSubmits) {
                    ids += " " + id;
                }
                RTLog.i(TAG, "onCardResultPublish nSize " + nSize + " ids = " + ids);
                if (null != voteCallBack) {
                    voteCallBack.onCardResultPublish(type, totalSubmitted, itemSubmits, itemOptions);
                }
            }
        });
    }

    @Override
    public void onCardSubmit( final long userId,  final int[] itemids){
        postPool(new Runnable() {
            @Override
            public void run() {
                String ids = "";
                int nSize = itemids.length;
                for (int id : itemids) {
                    ids += " " + id;
                }
                RTLog.i(TAG, "onCardSubmit nSize " + nSize + " ids = " + ids);

                 if (null != voteCallBack) {
                    voteCallBack.onCardSubmit(userId, itemids);
                }
            }
        });
    }

    @Override
    public void onCardEnd() {
        RTLog.i(TAG, "onCardEnd ");
        // Card events bypass the join-window cache entirely.
        if (null != voteCallBack) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    voteCallBack.onCardEnd();
                }
            });
        }

    }
}
