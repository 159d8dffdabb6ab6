/*
 * Shows the accounts a camera is shared with, and lets the user add a share or remove one. On
 * creation the activity starts a task that loads the share list. onPostExecute stores the returned
 * accounts in accountList, and list() copies them into the rows the adapter shows. The add menu
 * item and each row's delete button open ShareListDialogFragment, which checks the entered account
 * and then asks the host activity to run a modify task. When that task reports success,
 * accountList is changed locally and the rows are rebuilt, with no new load.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetShareListTask;
import com.seldeno.homeca.common.newtask.ModifyShareTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareListActivity extends BaseActivity {
	public static final String SHARELIST = "SHARELIST";
	/**
	 * Deal types given to the dialog and the modify task, and read back from the finished task to
	 * decide how accountList changes.
	 */
	public static final int NEW_SHARE = 4;
	public static final int DEL_SHARE = 5;
	private ListView m_ListView;
	private CameraInfo cameraInfo;
	private SimpleAdapter adapter;
	/**
	 * Rows shown by the adapter; SimpleAdapter keeps this same list object, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * Accounts in the order they were loaded; row i of the list view shows entry i, and the delete
	 * button relies on that.
	 */
	private List<String> accountList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);

		// The camera arrives in the extra named CAMERAION; it is used for the load here and handed
		// on to the dialog for the modify task.
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		getSupportActionBar().setTitle(getString(R.string.shareacc));

		m_ListView = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<Map<String, Object>>();

		// Only the title key is bound to a view; the account key is stored in each row but not
		// shown.
		adapter = new SimpleAdapter(ShareListActivity.this, list, R.layout.share_image_item, new String[] { "title" }, new int[] { R.id.title }) {
			public View getView(final int index, View pView, ViewGroup viewGroup) {
				View view = super.getView(index, pView, viewGroup);
				TextView bt = (TextView) view.findViewById(R.id.btdelshare);
				// The listener is set again on every getView call, so a recycled row view opens
				// the dialog for its current index and not its old one.
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index picks the account from accountList, which matches the row because
						// list() builds rows in the same order.
						showShareListDialog(DEL_SHARE, accountList.get(index));
					}
				});
				return view;
			}
		};

		m_ListView.setAdapter(adapter);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cameraIn", cameraInfo.getCamerain());
		// The rows stay empty until this task's result reaches onPostExecute.
		runTask(GetShareListTask.class, params);
	}

	public void list() {
		// Cleared in place because the adapter holds this list object.
		list.clear();
		// A load whose result has no list leaves accountList null; an empty list here keeps the
		// later add and remove in onPostExecute working.
		if (accountList == null)
			accountList = new ArrayList<String>();
		if (accountList.size() > 0) {
			for (String s : accountList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", s);
				map.put("title", s);
				list.add(map);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		String add = getResources().getString(R.string.add);
		menu.add(add).setIcon(R.drawable.content_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;
		// The item is matched by its title because it was added without an id; any other item goes
		// to the base class.
		if (menuItem.getTitle().equals(getResources().getString(R.string.add))) {
			showShareListDialog(NEW_SHARE, null);
		} else {
			result = super.onOptionsItemSelected(menuItem);
		}
		return result;

	}

	private void showShareListDialog(int dealType,String account) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A dialog still showing under the same tag is removed in the same transaction, so only
		// one is open at a time.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(ShareListDialogFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		// Putting the transaction on the back stack lets Back undo it.
		ft.addToBackStack(null);
		// The dialog is given the entries of accountList as they are when the dialog opens, for
		// its duplicate check; before the list has loaded, or when loading failed, it is empty.
		ShareListDialogFragment newFragment = ShareListDialogFragment.newInstance(dealType, cameraInfo, accountList,account);
		// show commits the transaction built above.
		newFragment.show(ft, ShareListDialogFragment.TAG);
	}

	public static class ShareListDialogFragment extends SherlockDialogFragment {
		public static final String TAG = "ShareListDialogFragment";
		private TextView mPassword;
		private TextView mShareAcc;
		private TextView title;
		private CameraInfo cameraInfo;
		private List<String> accountList;
		private String account;
		// 4：新建 5：删除
		private int dealType;
		
		/**
		 * Values go in the fragment arguments, so a dialog that the system recreates gets them
		 * again.
		 */
		public static ShareListDialogFragment newInstance(int dealType,CameraInfo cameraInfo, List<String> accountList,String account) {
			ShareListDialogFragment newFragment = new ShareListDialogFragment();
			Bundle args = new Bundle();
			args.putSerializable("cameraInfo", cameraInfo);
			args.putStringArrayList("accountList", new ArrayList<String>(accountList));
			args.putString("account", account);
			args.putInt("dealType", dealType);
			newFragment.setArguments(args);
			return newFragment;
		}

		public void setDealType(int dealType) {
			this.dealType = dealType;
		}

		/**
		 * One listener serves both buttons; OK runs the checks and cancel closes the dialog.
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btok:
					dealTask();
					break;
				case R.id.btcancel:
					dismiss();
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * The checks run in this order: empty account, the current user's own name, then already
		 * shared or not shared. The first one that fails shows a toast and leaves the dialog open.
		 */
		private void dealTask(){
			String shareAcc = mShareAcc.getText().toString();
			if (TextUtils.isEmpty(shareAcc)) {
				Toast.makeText(getActivity(), getResources().getString(R.string.accountnull), Toast.LENGTH_SHORT).show();
				return;
			}
			String pwd = mPassword.getText().toString();
			User user = HomecaApplication.instance.getCurrentUser();

			String uname = user.getUsername();
			if (shareAcc.equals(uname)) {
				Toast.makeText(getActivity(), getResources().getString(R.string.besharenumerror), Toast.LENGTH_SHORT).show();
				return;
			}

			// 是否已经共享
			boolean shared = false;
			for (String s : accountList) {
				if (shareAcc.equals(s)) {
					shared = true;
					break;
				}
			}
			// For example, with accountList holding "alice", entering "alice" for a new share
			// stops here; entering "bob" for a delete stops at the next check.
			if (shared && dealType == NEW_SHARE) {
				Toast.makeText(getActivity(), getResources().getString(R.string.beaccountsharenotadd), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!shared && dealType == DEL_SHARE) {
				Toast.makeText(getActivity(), getResources().getString(R.string.accountnoshare), Toast.LENGTH_SHORT).show();
				return;
			}
			// The task runs on the host activity, so its result goes to
			// ShareListActivity.onPostExecute even after this dialog is dismissed.
			BaseActivity baseActivity = (BaseActivity) getActivity();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cameraInfo", cameraInfo);
			params.put("dealType", dealType);
			params.put("shareAcc", shareAcc);
			// The password is sent as typed; no check is made on it here.
			params.put("pwd", pwd);
			baseActivity.runTask(ModifyShareTask.class, params);
			dismiss();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NO_FRAME, getTheme());
			// Fields are filled from the arguments so that a dialog rebuilt by the system gets the
			// same values.
			setCameraInfo((CameraInfo) getArguments().getSerializable("cameraInfo"));
			setAccountList(getArguments().getStringArrayList("accountList"));
			setAccount(getArguments().getString("account"));
			setDealType(getArguments().getInt("dealType"));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.addcamerashare, container, false);
			title = (TextView) v.findViewById(R.id.title);
			mShareAcc = (TextView) v.findViewById(R.id.sharedacc);
			mPassword = (TextView) v.findViewById(R.id.accpwd);
			// In delete mode the field is filled with the clicked account and locked, so the
			// checks in dealTask run on that account. In new mode the field starts empty and the
			// layout's own title is kept.
			if (dealType == DEL_SHARE) {
				title.setText(getString(R.string.deleteshare));
				mShareAcc.setText(account);
				mShareAcc.setEnabled(false);
			}
			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			// The editor action on the password field hides the soft keyboard.
			mPassword.setOnEditorActionListener(new HideSoftInputByEditAction());
			return v;
		}

		public void setCameraInfo(CameraInfo cameraInfo) {
			this.cameraInfo = cameraInfo;
		}

		public void setAccountList(List<String> accountList) {
			this.accountList = accountList;
		}

		public void setAccount(String account) {
			this.account = account;
		}
	}

	/**
	 * Each of the two tasks gets its own progress message; any other task uses the base behaviour.
	 */
	public void onPreExecute(GenericTask task) {
		if (task instanceof GetShareListTask) {
			getFeedBack().start(getString(R.string.getShareListTaskPre));
		} else if (task instanceof ModifyShareTask) {
			getFeedBack().start(getString(R.string.modifyShareTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	public void onPostExecute(GenericTask task, Bundle result) {
		// The base class runs first; everything below acts only on an OK result, and other results
		// change nothing here.
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof GetShareListTask) {
				// The whole account list is replaced by the loaded one.
				accountList = (List<String>) result.getSerializable(ShareListActivity.SHARELIST);
				list();
			} else if (task instanceof ModifyShareTask) {
				// INFO holds the service code: 1 means success, and 101 and 103 each have their
				// own message; any other value shows the failure message.
				int modifyResult = result.getInt("INFO");
				switch (modifyResult) {
				case 1:
					Toast.makeText(ShareListActivity.this, getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT).show();
					ModifyShareTask cTask = (ModifyShareTask) task;
					switch (cTask.getDealType()) {
					case NEW_SHARE:
						// The account the task sent is added locally, so the row appears without a
						// new load.
						accountList.add(cTask.getShareAcc());
						break;
					case DEL_SHARE:
						// Every entry equal to the sent account is removed, not just the first
						// one.
						for (Iterator<String> it = accountList.iterator(); it.hasNext();) {
							if (it.next().equals(cTask.getShareAcc()))
								it.remove();
						}
						break;
					default:
						break;
					}
					// Rows are rebuilt only after a success; the other codes below only show a
					// toast.
					list();
					break;
				case 101:
					Toast.makeText(ShareListActivity.this, getResources().getString(R.string.accountpwdinputerror), Toast.LENGTH_SHORT).show();
					break;
				case 103:
					Toast.makeText(ShareListActivity.this, getResources().getString(R.string.noshareaccount), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(ShareListActivity.this, getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		default:
			break;
		}
	}
}
