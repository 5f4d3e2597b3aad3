/*
 * Renders a chat conversation as rows that each show one message. A message goes on the right when
 * its sender id matches the stored user_id preference, and on the left otherwise. Every row layout
 * holds both sides; getView fills one side and hides the other. The sender's avatar URL comes from
 * the user record in the local circle database. Image messages load their body as an image URL
 * through the shared Universal Image Loader, with progress and click listeners attached. A status
 * of "1" hides the progress bars.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.ChatMessage;
import app.data.UserRecord;
import app.sync.CircleDatabase;

import com.qualavia.connected.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import reusables.AppUtils;

@SuppressLint("InflateParams")
public class ConversationAdapter extends BaseAdapter {
	Context context;
	/**
	 * Same list object the caller passed in; RightImageClickListener reads bodies from it by
	 * position when a tap happens.
	 */
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	SharedPreferences prefs;
	ConversationViewHolder holder;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions avatarOptions;
	public DisplayImageOptions imageOptions;
	/**
	 * Queried on every bind for the sender's record, which supplies the avatar URL.
	 */
	CircleDatabase database;

	public ConversationAdapter(Context context, ArrayList<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
				imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

				// Avatars show the default user drawable while loading, for an empty URI and on
				// failure, and are cached both in memory and on disk.
				avatarOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.user)
						.showImageForEmptyUri(R.drawable.user)
						.showImageOnFail(R.drawable.user).cacheInMemory(true)
						.cacheOnDisk(true).build();
				// Message images use the bg drawable as their placeholder in the same three cases.
				imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg)
				.showImageForEmptyUri(R.drawable.bg)
				.showImageOnFail(R.drawable.bg).cacheInMemory(true)
				.cacheOnDisk(true).build();
				// Calls init on the process-wide loader with the library's default configuration
				// for this context; the members and map adapters call init on the same instance
				// too.
				imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
						.createDefault(this.context));
		database = new CircleDatabase(this.context);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) { 
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder always refers to the last bound row; the image listeners keep the one bound when
		// they are made and write progress through it.
		holder = null;
		if (convertView == null) {
			holder = new ConversationViewHolder(this);
			convertView = ((LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.adapter_conversation_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.img_contact);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.bodyImage = (ImageView) convertView
					.findViewById(R.id.body_image);
			holder.name = (TextView) convertView.findViewById(R.id.sender);
			holder.body = (TextView) convertView.findViewById(R.id.body);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.bodyImageHolder = (RelativeLayout) convertView.findViewById(R.id.body_image_holder);
			
			holder.progressBarRight = (ProgressBar) convertView
					.findViewById(R.id.progressBar1_right);
			holder.avatarRight = (ImageView) convertView
					.findViewById(R.id.img_contact_right);
			holder.bodyImageRight = (ImageView) convertView
					.findViewById(R.id.body_image_right);
			holder.nameRight = (TextView) convertView.findViewById(R.id.sender_right);
			holder.bodyRight = (TextView) convertView.findViewById(R.id.body_right);
			holder.dateRight = (TextView) convertView.findViewById(R.id.date_right);
			holder.bodyImageHolderRight = (RelativeLayout) convertView.findViewById(R.id.body_image_holder_right);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);

			convertView.setTag(holder);
		} else {
			holder = (ConversationViewHolder) convertView.getTag();
		}
		
		ArrayList<UserRecord> member = new ArrayList<UserRecord>();
		// The sender's record may be missing; the avatar loads catch that and show the default
		// avatar.
		member = database.getUsers("id", messages.get(position).getSenderId());
		
		
		// Status "1" hides both progress bars and any other status shows both, so a recycled row
		// never keeps the previous message's bar state.
		if (messages.get(position).getStatus().toString().equals("1")){
			holder.progressBarRight.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}else{
			holder.progressBarRight.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}

		// The stored user_id defaults to an empty string when unset; a match puts the message on
		// the right side.
		if (messages.get(position).getSenderId().toString()
				.equals(prefs.getString("user_id", ""))) {
			try{
				imageLoader.displayImage(
						member.get(0).getAvatarUrl(),
						holder.avatarRight, avatarOptions);
			}catch(Exception e){
				imageLoader.displayImage(null, holder.avatarRight, avatarOptions);
			}
			// The sender name comes from the message itself, not from the database record.
			holder.nameRight.setText(messages.get(position).getSenderName());
			// Own messages are images when the type is "1", as for other senders' messages.
			if(messages.get(position).getType().toString().equals("1")){
				// Shows the image holder and loads the body, which is used as the image URL, with
				// ConversationImageListener driving the right-side progress bar.
				holder.bodyImageHolderRight.setVisibility(View.VISIBLE);

				imageLoader.displayImage(
						messages.get(position).getBody(),
						holder.bodyImageRight, imageOptions, null,
						new ConversationImageListener(this));
				
				
				// The listener keeps this position, so a tap reads the body from the messages list
				// at click time.
				holder.bodyImageRight
				.setOnClickListener(new RightImageClickListener(this, position));

				// On this side the body text is also set for image messages; the baseUrl check at
				// the end clears it again for media-host bodies.
				holder.bodyRight.setText(Html.fromHtml(messages.get(position).getBody()));
			}else{
				// Text messages hide the image holder, so a recycled image row does not keep
				// showing a stale picture.
				holder.bodyImageHolderRight.setVisibility(View.GONE);
				holder.bodyRight.setText(Html.fromHtml(messages.get(position).getBody()));
			}
			
			holder.dateRight.setText(AppUtils.timeAgo(messages
					.get(position).getDate()));
			// Exactly one side layout is visible per row, and both are set on every bind because
			// the row may have been bound to the other side before.
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.leftLayout.setVisibility(View.GONE);
		} else {
			try{
			imageLoader.displayImage(
					member.get(0).getAvatarUrl(),
					holder.avatar, avatarOptions);
			}catch(Exception e){
				imageLoader.displayImage(null, holder.avatar, avatarOptions);
			}
			holder.name.setText(messages.get(position).getSenderName());
			// The left side mirrors the right, but its text is only set for non-image messages;
			// ImageLoadProgressListener and LeftImageClickListener receive this adapter.
			if(messages.get(position).getType().toString().equals("1")){
				holder.bodyImageHolder.setVisibility(View.VISIBLE);

				imageLoader.displayImage(
						messages.get(position).getBody(),
						holder.bodyImage, imageOptions, null,
						new ImageLoadProgressListener(this));
				
				holder.bodyImage.setOnClickListener(new LeftImageClickListener(this, position));
				
			}else{
				holder.bodyImageHolder.setVisibility(View.GONE);
				holder.body.setText(Html.fromHtml(messages.get(position).getBody()));
			}
			
			holder.date.setText(AppUtils.timeAgo(messages.get(position).getDate()));
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
		}
		// bodies that point at the media host are shown as images only
		if(messages.get(position).getBody().contains(AppUtils.baseUrl)){
			holder.body.setText("");
		    holder.bodyRight.setText("");
		}
		return convertView;
	}

}
