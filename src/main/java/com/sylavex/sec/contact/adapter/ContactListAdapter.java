/*
 * Turns a list of PersonInfo entries into contact rows in one of two layouts, chosen by the
 * constructor's type: a checkable selection layout when type equals SELECTPEOPLE (1), and a plain
 * layout otherwise. Selection lives in the checkStr array, which runs parallel to personInfos.
 * setPersonInfo sizes that array and pre-checks rows matching the list given earlier to
 * setSelectedPersonInfos, and getPersonInfos reads it back. For device contacts, the photo is
 * decoded on the executor from setUpLoadEs and posted to apiHandler, which finds the target
 * ImageView by its uri tag in the ListView from setListView. Letter headers and
 * getPositionForSection both use the upper-cased first letter that
 * PingYinUtil.converterToFirstSpell gives for each name.
 */
package com.sylavex.sec.contact.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.util.BitmapUtils;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.PingYinUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.ImageInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.xutils.util.IOUtils;
import com.sylavex.sec.message.facade.GroupMsgUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer{

	private Context mContext;
	private List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
	private List<PersonInfo> selectedPersonInfos;
	/**
	 * Holds one checked flag per index of personInfos. Only setPersonInfo allocates it, sized to
	 * the list it receives; setPersonInfos leaves it as it was.
	 */
	private boolean[] checkStr;
	/**
	 * Passing this as the constructor type selects the checkable layout; any other value gives the
	 * plain layout.
	 */
	public final int SELECTPEOPLE = 1;
	private int type = 0;
	private ContentResolver resolver;
	private ListView listView;
	/**
	 * Runs the device-contact photo loads; while it is null, those rows keep the default picture.
	 */
	private ExecutorService upLoadEs;
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// a local contact photo has been loaded; show it on the view tagged with its uri
			if (msg.what == UiConstants.CONTACT_SHOW_IMAGE_WHAT) {
				ImageInfo imageInfo = (ImageInfo) msg.obj;
				Uri uri = imageInfo.getUri();
				if (listView != null) {
					// Looking the view up by tag, rather than holding a reference to it, means a
					// row recycled for another contact no longer carries this uri, so a late photo
					// lands only on a row still showing its contact.
					ImageView imageView = (ImageView) listView.findViewWithTag(uri);
					if (imageView != null) {
						imageView.setImageBitmap(imageInfo.getBitmap());
					}
				}
			}
		}
	};
	
	/**
	 * The value "ContactFragment" makes the plain layout show the active or inactive icon; any
	 * other value shows the isDami icon for rows with a user id instead.
	 */
	private String comFrom;

	public ContactListAdapter(Context context, int type,String comFrom) {
		mContext = context;
		this.type = type;
		this.comFrom = comFrom;
	}

	/**
	 * Must be called before setPersonInfo, because resetSelect reads this list while setPersonInfo
	 * runs.
	 */
	public void setSelectedPersonInfos(List<PersonInfo> myPersonInfos) {
		selectedPersonInfos = myPersonInfos;
	}

	/**
	 * Replaces the rows and allocates a fresh, all-false checkStr of the same length before
	 * re-marking. For example, with three rows where only row 2's user id is in the selected list,
	 * checkStr becomes {false, false, true}.
	 */
	public void setPersonInfo(List<PersonInfo> myPersonInfos) {
		this.personInfos = myPersonInfos;
		checkStr = new boolean[personInfos.size()];
		resetSelect();
	}
	/**
	 * Stores the resolver that the background photo loads use to read device contact photos;
	 * checkStr is not touched here.
	 */
	public void setPersonInfos(List<PersonInfo> myPersonInfos,ContentResolver resolver) {
		this.resolver = resolver;
		this.personInfos = myPersonInfos;
	}
	
	@Override
	public int getCount() {
		return personInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return personInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (type == SELECTPEOPLE) {
			String nickName = personInfos.get(position).getName();
			final ViewHolder myViewHolder;
			if (convertView == null) {
				myViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contact_fragment_list_select, parent, false);
				myViewHolder.selectedpic = (ImageView) convertView
						.findViewById(R.id.selected_pic);
				myViewHolder.name = (TextView) convertView
						.findViewById(R.id.slected_name);
				myViewHolder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				myViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.my_checkbox);
				myViewHolder.selectPersonisActive = (ImageView) convertView
						.findViewById(R.id.contact_fragment_list_select_active_image);
				myViewHolder.se_work = (TextView) convertView
						.findViewById(R.id.contact_fragment_list_select_work_text);
				myViewHolder.se_phone = (TextView) convertView
						.findViewById(R.id.contact_fragment_list_select_phone_text);
				convertView.setTag(myViewHolder);
			} else {
				myViewHolder = (ViewHolder) convertView.getTag();
			}
			final PersonInfo personInfo = personInfos.get(position);
			myViewHolder.selectedpic.setTag(personInfo.getUser_id());
			// The row's tag is its ViewHolder, so a click flips that row's checkbox. The flip
			// happens only when user_status is "1"; other users get a toast and stay as they are.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String user_status = personInfo.getUser_status();
					if ("1".equals(user_status)) {
						((ViewHolder) arg0.getTag()).checkBox
								.setChecked(!((ViewHolder) arg0.getTag()).checkBox
										.isChecked());
					} else {
						ToastUtil.showShort(mContext,
								R.string.user_not_active);
					}
				}
			}

			);
			// The position is kept on the checkbox as a string, so the listener writes the flag of
			// the position currently bound rather than the one the view was first created for.
			myViewHolder.checkBox.setTag(String.valueOf(position));
			myViewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkStr[Integer.parseInt((String) buttonView
									.getTag())] = isChecked;

						}
					});
			// The tag and the new listener are set before this call, so the change event it fires
			// writes into checkStr for this position and not the position the recycled view showed
			// before.
			myViewHolder.checkBox.setChecked(checkStr[position]);

			String catalog = PingYinUtil.converterToFirstSpell(nickName)
					.substring(0, 1);
			// A header letter shows on row 0 and on any row whose letter differs from the row
			// above, compared without case. For example, names starting A, a, B put headers on
			// rows 0 and 2 only, which assumes the list is already ordered by that letter.
			if (position == 0) {
				myViewHolder.tvCatalog.setVisibility(View.VISIBLE);
				myViewHolder.tvCatalog.setText(catalog.toUpperCase());
			} else {
				String lastCatalog = PingYinUtil.converterToFirstSpell(
						personInfos.get(position - 1).getName()).substring(0, 1);
				if (catalog.toUpperCase().equals(lastCatalog.toUpperCase())) {
					myViewHolder.tvCatalog.setVisibility(View.GONE);
				} else {
					myViewHolder.tvCatalog.setVisibility(View.VISIBLE);
					myViewHolder.tvCatalog.setText(catalog.toUpperCase());
				}

			}
			String phoneNum = personInfo.getMsisdn();
			myViewHolder.se_phone.setText(phoneNum);

			// The signed-in user's own row shows a fixed label instead of the name.
			if (AppContext.getContext().getLoginUserId() == personInfo
					.getUser_id()) {
				myViewHolder.name.setText("我");
			} else {
				myViewHolder.name.setText(nickName);
			}
			myViewHolder.selectPersonisActive.setVisibility(View.VISIBLE);
			String user_status = personInfo.getUser_status();
			if ("1".equals(user_status)) {
				myViewHolder.selectPersonisActive
						.setImageResource(R.drawable.user_active);
			} else {
				myViewHolder.selectPersonisActive
						.setImageResource(R.drawable.user_disactive);
			}
			// Only rows with a positive user id show a title and a logo. Setting the default image
			// first keeps a recycled row from showing the previous person's picture while the logo
			// is fetched.
			if (personInfo.getUser_id() > 0) {
				myViewHolder.se_work.setVisibility(View.VISIBLE);
				myViewHolder.se_work.setText(personInfo.getTitle());
				myViewHolder.selectedpic.setImageResource(R.drawable.contact_default);
				if (!StringUtil.isNullOrEmpty(personInfo.getLogo())) {
					DownloadFillUtils.downloadPersonLogo(myViewHolder.selectedpic,
							personInfo);

				} else {
					myViewHolder.selectedpic
							.setImageResource(R.drawable.contact_default);
				}
			} else {
				myViewHolder.se_work.setVisibility(View.GONE);
			}

		} else {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contact_fragment_list_noselect, parent, false);
				viewHolder.noSelectedPic = (ImageView) convertView
						.findViewById(R.id.contact_fragment_list_noselect_head_image);
				viewHolder.isDami = (ImageView) convertView
						.findViewById(R.id.contact_fragment_list_noselect_dami_image);
				viewHolder.isActive = (ImageView) convertView
						.findViewById(R.id.contact_fragment_list_noselect_active_image);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.contact_fragment_list_noselect_name_text);
				viewHolder.work = (TextView) convertView
						.findViewById(R.id.contact_fragment_list_noselect_work_text);
				viewHolder.phone = (TextView) convertView
						.findViewById(R.id.contact_fragment_list_noselect_phone_text);
				viewHolder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final PersonInfo myPersonInfo = personInfos.get(position);
			String nickName = myPersonInfo.getName();
			String phoneNum = myPersonInfo.getMsisdn();

			
			// The logo is fetched for the PersonInfo read back from the local database by user id,
			// not for the row object; the row object only decides whether a logo exists.
			if (myPersonInfo.getUser_id() > 0) {
				viewHolder.noSelectedPic.setTag(myPersonInfo.getUser_id());
				PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(String.valueOf(myPersonInfo.getUser_id()));
				viewHolder.noSelectedPic.setImageResource(R.drawable.contact_default);
				
				if (!StringUtil.isNullOrEmpty(myPersonInfo.getLogo())) {
					DownloadFillUtils.downloadPersonLogo(viewHolder.noSelectedPic,
							per);

				} else {
					viewHolder.noSelectedPic
							.setImageResource(R.drawable.contact_default);
				}
			}else if(myPersonInfo.getContactid()>0){
				Bitmap contactPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.contact_default);
				final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,myPersonInfo.getContactid());
				viewHolder.noSelectedPic.setImageBitmap(contactPhoto);
				// This uri tag is what apiHandler later matches, and it also replaces any user-id
				// tag left from an earlier use of the view.
				viewHolder.noSelectedPic.setTag(uri);
				if (upLoadEs != null) {
					upLoadEs.execute(new Runnable() {
						
						@Override
						public void run() {
							// This runs on the executor thread. A null stream means the contact
							// has no photo, so nothing is posted and the default picture stays.
							InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
							if (input != null) {
								Bitmap contactPhoto;
								try {
									contactPhoto = BitmapFactory.decodeStream(input);
								} finally {
									// The stream is closed in finally, so it is released even if
									// decoding throws.
									IOUtils.closeQuietly(input);
								}
								// A round copy is made and the decoded source is recycled to free
								// its memory. The result is then handed to apiHandler so the view
								// is updated on the handler's thread, not the executor's.
								Bitmap newBitmap = BitmapUtils.toRoundBitmap(contactPhoto);
								contactPhoto.recycle();
								ImageInfo imageInfo = new ImageInfo();
								imageInfo.setBitmap(newBitmap);
								imageInfo.setUri(uri);
								Message message = apiHandler.obtainMessage();
								message.what = UiConstants.CONTACT_SHOW_IMAGE_WHAT;
								message.obj = imageInfo;
								apiHandler.sendMessage(message);
							}
						}
					});

				}
			}
			String catalog = PingYinUtil.converterToFirstSpell(nickName)
					.substring(0, 1);
			if (position == 0) {
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog.toUpperCase());
			} else {
				String lastCatalog = PingYinUtil.converterToFirstSpell(
						personInfos.get(position - 1).getName()).substring(0, 1);
				if (catalog.toUpperCase().equals(lastCatalog.toUpperCase())) {
					viewHolder.tvCatalog.setVisibility(View.GONE);
				} else {
					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(catalog.toUpperCase());
				}

			}
			
			if (AppContext.getContext().getLoginUserId() == myPersonInfo.getUser_id()) {
				viewHolder.name.setText("我");
			} else {
				viewHolder.name.setText(nickName);
			}
			viewHolder.phone.setText(phoneNum);
			// The screen that created the adapter decides whether the status icon or the isDami
			// marker is shown.
			if ("ContactFragment".equals(comFrom)) {
				viewHolder.isDami.setVisibility(View.GONE);
				viewHolder.isActive.setVisibility(View.VISIBLE);
				String user_status = myPersonInfo.getUser_status();
				if ("1".equals(user_status)) {
					viewHolder.isActive.setImageResource(R.drawable.user_active);
				} else {
					viewHolder.isActive
							.setImageResource(R.drawable.user_disactive);
				}
			} else {
				viewHolder.isActive.setVisibility(View.GONE);
				if (myPersonInfo.getUser_id() > 0) {
					viewHolder.isDami.setVisibility(View.VISIBLE);
				} else {
					viewHolder.isDami.setVisibility(View.GONE);
				}
			}
			// The department name is only a fallback, used when the user has an empty title.
			DepartmentInfo departmentInfo = GroupMsgUtil.getInstance()
					.getCurentDept(
							String.valueOf(myPersonInfo.getDepartment_id()));
			String dept_name = "";
			if (departmentInfo != null) {
				dept_name = departmentInfo.getName();
			}
			if (myPersonInfo.getUser_id() > 0) {
				viewHolder.work.setVisibility(View.VISIBLE);
				if (!StringUtil.isNullOrEmpty(myPersonInfo.getTitle())) {
					viewHolder.work.setText(myPersonInfo.getTitle());
				} else {
					viewHolder.work.setText(dept_name);
				}

			} else {
				viewHolder.work.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Shared by both layouts; each layout fills only its own subset of fields, while name and
	 * tvCatalog are used by both.
	 */
	static class ViewHolder {
		ImageView selectedpic;
		TextView name;
		TextView tvCatalog;
		CheckBox checkBox;
		TextView se_phone;
		TextView se_work;

		ImageView selectPersonisActive;
		ImageView noSelectedPic;
		ImageView isDami;
		ImageView isActive;
		TextView work;
		TextView phone;

	}

	/**
	 * The section is compared as a character code. The method returns the first index whose
	 * upper-cased first letter matches, or -1 if none does; for example, section 'B' (66) over
	 * names Alice, Bob gives 1.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < personInfos.size(); i++) {
			String l = PingYinUtil.converterToFirstSpell(
					personInfos.get(i).getName()).substring(0, 1);
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Clears every flag, then marks each row whose user id equals any selected entry's user id. If
	 * several rows share one id, all of them are marked.
	 */
	private void resetSelect() {
		for (int i = 0; i < personInfos.size(); i++) {
			checkStr[i] = false;
		}

		if (selectedPersonInfos != null && selectedPersonInfos.size() > 0) {
			for (int k = 0; k < selectedPersonInfos.size(); k++) {
				int selected_user_id = selectedPersonInfos.get(k).getUser_id();
				for (int i = 0; i < personInfos.size(); i++) {
					int user_id = personInfos.get(i).getUser_id();
					if (user_id == selected_user_id) {
						checkStr[i] = true;
					}
				}
			}
		} else {
			return;
		}
	}
	/**
	 * Builds a new list of the checked rows in list order; the local variable shadows the field,
	 * which is why the field is reached through this.
	 */
	public List<PersonInfo> getPersonInfos() {
		List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
		for (int i = 0; i < checkStr.length; i++) {
			if (checkStr[i]) {
				personInfos.add(this.personInfos.get(i));
			}
		}
		return personInfos;
	}
	/**
	 * Without a list view, apiHandler has nowhere to look up tagged images, so loaded
	 * device-contact photos are dropped.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	public void setUpLoadEs(ExecutorService upLoadEs) {
		this.upLoadEs = upLoadEs;
	}

}
