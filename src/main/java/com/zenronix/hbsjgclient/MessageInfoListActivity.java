/*
 * Lists stored messages of one category from a local ORMLite table, shows how many are unread, and
 * lets the user mark them read, share them, or delete one or all. The "activity" intent extra
 * picks the category: "car" matches LX 1 and "dir" matches LX 2. Every query here filters on that
 * value. The adapter holds the same ArrayList as the lists field, so removing entries and calling
 * notifyDataSetChanged refreshes the screen. Deletions from a row and from the delete-all button
 * both go through showDialogView, which changes both the database and that shared list.
 */
package com.zenronix.hbsjgclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.share.MainActivity_Share;
import cn.sharesdk.share.ShareContentCustomizeDemo;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.MessageInfoEntity;

import java.sql.SQLException;
import java.util.ArrayList;

public class MessageInfoListActivity extends BaseActivity {

	private LinearLayout backBtn; // 返回按钮

	private TextView buttom_number; // 未读消息数
	private TextView buttom_time; // 更新时间
	private TextView deleteall; // 删除全部
	private Dao<MessageInfoEntity, Integer> messageInfoDao = null; // 消息数据访问对象
	/**
	 * Category key from the launching intent; must be set before initdate, which compares it.
	 */
	private String activityStr;

	private MessageInfoAdapter messageInfoAdapter;

	private ListView messagelistview;
	/**
	 * Same instance the adapter displays, so changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<MessageInfoEntity> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageinfo);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		buttom_number = (TextView) findViewById(R.id.buttom_number);
		buttom_time = (TextView) findViewById(R.id.buttom_time);
		deleteall = (TextView) findViewById(R.id.deleteall);
		messagelistview = (ListView) findViewById(R.id.messagelistview);
		Intent intent = getIntent();
		activityStr = intent.getStringExtra("activity");

		initdate();

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		deleteall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "car" and "dir" branches behave the same. With one stored message the dialog
				// asks about deleting that message, otherwise about deleting all.
				if (activityStr.equals("car")) {
					if (lists.size() > 0) {
						showDialogView(lists);
					} else {
						Toast.makeText(MessageInfoListActivity.this, "没有消息数据！",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (activityStr.equals("dir")) {
					if (lists.size() > 0) {
						showDialogView(lists);
					} else {
						Toast.makeText(MessageInfoListActivity.this, "没有消息数据！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Initialises ShareSDK so a later share click can open OnekeyShare.
		ShareSDK.initSDK(this);
	}

	/**
	 * Loads the rows and binds the list view; called once, from onCreate.
	 */
	private void initdate() {
		try {
			// Builds an example entity with only LX set. queryForMatching returns rows equal to it
			// on its set fields, and the cast assumes the returned List is an ArrayList.
			messageInfoDao = DatabaseHelper.getInstance().getMessageInfoDao();
			MessageInfoEntity en = new MessageInfoEntity(); // 消息实体类
			if (activityStr.equals("car")) {
				en.setLX(1);
			}
			if (activityStr.equals("dir")) {
				en.setLX(2);
			}
			lists = new ArrayList<MessageInfoEntity>();
			lists = (ArrayList<MessageInfoEntity>) messageInfoDao
					.queryForMatching(en);
			setTextViewNumber(); // 设置未读消息数
			// The footer shows the update time of the last row. With 3 rows, that is index 2.
			if (lists.size() > 0) {
				buttom_time.setText(lists.get((lists.size() - 1))
						.getUpdatetime() + "更新");
			} else {
				buttom_time.setText("");
			}
			messageInfoAdapter = new MessageInfoAdapter(lists, this);
			messagelistview.setAdapter(messageInfoAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A one-element list deletes that single message; a larger list deletes the whole category. A
	 * row's delete button always passes a one-element list, and the delete-all button passes lists
	 * itself.
	 */
	private void showDialogView(final ArrayList<MessageInfoEntity> list) {
		String s = "";
		if (list.size() == 1) {
			s = "确定删除该条消息吗？";
		} else if (list.size() > 1) {
			s = "确定删除全部消息吗？";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(s)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Collects the matching entity into list_hold so it can also be
								// removed from lists, the adapter's backing list, not only from
								// the database.
								if (list.size() == 1) {
									ArrayList<MessageInfoEntity> list_hold = new ArrayList<MessageInfoEntity>();
									for (MessageInfoEntity en : list) {
										if (en.equals(list.get(0))) {
											list_hold.add(en);
											try {
												messageInfoDao.delete(en);
											} catch (SQLException e) {
												e.printStackTrace();
											}

										}
									}
									lists.removeAll(list_hold);
									setTextViewNumber();
									messageInfoAdapter.notifyDataSetChanged();
								} else if (list.size() > 1) {
									// Here list is lists, so clearing it empties the adapter. The
									// database delete then re-queries by LX instead of using the
									// now empty list.
									list.clear();
									messageInfoAdapter.notifyDataSetChanged();
									// All rows of the category are gone, so the unread count is
									// set directly instead of queried.
									buttom_number.setText("0");
									MessageInfoEntity ne = new MessageInfoEntity(); // 消息实体类
									if (activityStr.equals("car")) {
										ne.setLX(1);
									}
									if (activityStr.equals("dir")) {
										ne.setLX(2);
									}
									try {
										messageInfoDao.delete(messageInfoDao
												.queryForMatching(ne));
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
								Toast.makeText(MessageInfoListActivity.this,
										"删除成功！", Toast.LENGTH_SHORT).show();
							}
						}).setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	/*
	 * 当前未读消息
	 */
	private void setTextViewNumber() {
		// Counts unread rows from the database rather than from lists, so read flags just
		// persisted by row clicks are included. For example, 5 rows with two at NewTag 1 show "2".
		// After an SQLException the count shows whatever was reached.
		int i = 0;
		MessageInfoEntity ne = new MessageInfoEntity(); // 消息实体类
		if (activityStr.equals("car")) {
			ne.setLX(1);
		}
		if (activityStr.equals("dir")) {
			ne.setLX(2);
		}
		try {
			ArrayList<MessageInfoEntity> list = (ArrayList<MessageInfoEntity>) messageInfoDao
					.queryForMatching(ne);
			for (MessageInfoEntity en : list) {
				if (en.getNewTag() == 1) {
					++i;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		buttom_number.setText(i + "");
	}

	/**
	 * Rows reuse convertView, so each bind rewires all three click listeners for the current
	 * position.
	 */
	class MessageInfoAdapter extends BaseAdapter {

		private ArrayList<MessageInfoEntity> listItem;// 动态数组，用来存放ListView的Item
		private LayoutInflater inflater;

		public MessageInfoAdapter(ArrayList<MessageInfoEntity> listItem,
				Context context) {
			this.listItem = listItem;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; entities carry no id used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messageitemview, null); // 加载布局
			}
			TextView xm = (TextView) convertView.findViewById(R.id.xm);
			final TextView share = (TextView) convertView
					.findViewById(R.id.share);
			TextView delete = (TextView) convertView.findViewById(R.id.delete);
			TextView updatetime = (TextView) convertView
					.findViewById(R.id.updatetime);
			final TextView content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			final TextView newpic = (TextView) convertView
					.findViewById(R.id.newpic);
			// NewTag 1 marks an unread message and shows the badge.
			if ((listItem.get(position).getNewTag() == 1)) {
				newpic.setVisibility(View.VISIBLE);
			} else {
				newpic.setVisibility(View.INVISIBLE);
			}
			final LinearLayout linearLayout_content = (LinearLayout) convertView
					.findViewById(R.id.content);
			final String content = listItem.get(position).getTSXXNR();
			content_text.setText(content);
			updatetime.setText(listItem.get(position).getUpdatetime());
			xm.setText(listItem.get(position).getTSXXBT());
			// A fresh one-element list per row lets the handlers reach this row's entity and sends
			// row deletions down the single-message path of showDialogView.
			final ArrayList<MessageInfoEntity> list = new ArrayList<MessageInfoEntity>();
			list.clear();
			list.add(listItem.get(position));
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening a share first marks the message read: hide the badge, set NewTag 0,
					// persist, then recount.
					newpic.setVisibility(View.INVISIBLE);
					try {
						list.get(0).setNewTag(0);
						messageInfoDao.update(list.get(0));
					} catch (SQLException e) {
						e.printStackTrace();
					}
					setTextViewNumber();
					showShare(false, null, content);
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newpic.setVisibility(View.INVISIBLE);
					try {
						list.get(0).setNewTag(0);
						messageInfoDao.update(list.get(0));
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// The count refreshes right away from the read flag just saved. The actual
					// deletion waits for the dialog's OK button, which recounts again.
					showDialogView(list);
					setTextViewNumber();
				}
			});

			linearLayout_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the content only marks the message read, with the same steps as the
					// share and delete buttons.
					newpic.setVisibility(View.INVISIBLE);
					try {
						list.get(0).setNewTag(0);
						messageInfoDao.update(list.get(0));
					} catch (SQLException e) {
						e.printStackTrace();
					}
					setTextViewNumber();
				}
			});
			return convertView;
		}
	}

	// 分享
	private void showShare(boolean silent, String platform, String content) {

		// Builds a OnekeyShare with fixed title, links and image, and the message text as the
		// body. Row shares pass false and null, so the user picks the platform in the share page.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// address是接收短信的地址
		oks.setAddress(" ");
		// title标题
		oks.setTitle("湖北交管违章查询权威提醒");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(content);

		oks.setImageUrl("http://mobi.example/Server/plug-in/login/images/pic.png");

		oks.setUrl("http://www.sharesdk.cn");
		// imagePath是图片的本地路径
		oks.setFilePath(MainActivity_Share.TEST_IMAGE);
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setVenueName("湖北交管网");
		// venueDescription是分享社区描述
		oks.setVenueDescription("");
		oks.setSilent(silent);
		// A null platform leaves the platform unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// ShareContentCustomizeCallback接口的回调，可以在分享之前针对不同的平台设置分享的内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 显示分享页面
		oks.show(this);
	}
}
