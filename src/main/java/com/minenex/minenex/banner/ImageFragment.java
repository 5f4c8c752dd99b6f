/*
 * One banner page: it reads its index from its arguments and shows the thumbnail, first tag and
 * title of that entry in the shared MyData.listFocuseds. A tap opens an activity chosen by the
 * entry's type string. Before starting it, the page copies every field of the entry into the
 * shared MyData.HomeRcs and sets MyData.style, so the target activity finds the selected entry in
 * that shared state rather than in the intent. changeImg has to run before the fragment is added,
 * because onCreateView reads the index back from the arguments.
 */
package com.minenex.minenex.banner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minenex.app.R;
import com.minenex.minenex.BaseApplication;
import com.minenex.minenex.ListActivity;
import com.minenex.minenex.PollActivity;
import com.minenex.minenex.QuizActivity;
import com.minenex.minenex.TextActivity;
import com.minenex.minenex.VideoActivity;
import com.minenex.minenex.utils.MyData;

/**
 * @ 文件名:ImageFragment.java
 */

public class ImageFragment extends Fragment implements View.OnClickListener{
	private BitmapUtils bitmapUtils;
	private ImageView mImageView;
	private TextView tvTag,tvTitle;
	/**
	 * Index into MyData.listFocuseds; the banner passes 0 to 2.
	 */
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_image, container, false);
		// Reading from the arguments instead of the field covers instances the system recreates
		// without calling changeImg.
		position = getArguments().getInt("position");
		bitmapUtils = BaseApplication.getBitmapUtils(getActivity());
		mImageView = (ImageView) layout.findViewById(R.id.imageView1);
		tvTag=(TextView) layout.findViewById(R.id.tv_fragment_image_tag);
		tvTitle=(TextView) layout.findViewById(R.id.tv_fragment_image_title);
		initData();
		mImageView.setOnClickListener(this);
		return layout;
	}

	private void initData() {
		// Only an empty list is skipped; a non-empty list must hold at least position+1 entries.
		if (MyData.listFocuseds.size()>0) {
			bitmapUtils.display(mImageView, MyData.listFocuseds.get(position).thumbnail.path);
			// The entry needs at least one tag, since only the first is shown.
			tvTag.setText(MyData.listFocuseds.get(position).tags.get(0));
			tvTitle.setText(MyData.listFocuseds.get(position).title);
		}
	}

	/**
	 * Must be called before the fragment is added. The value is kept in the arguments too, so a
	 * fragment that the pager restores after the activity was recreated shows the same entry.
	 */
	public void changeImg(int position) {
		this.position=position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}

	public void onClick(View v) {
		// Until the focused list has loaded, a tap has nothing to open.
		if (MyData.listFocuseds.isEmpty()) {
			return;
		}
		// Each known type string picks one activity, for example "test" opens TextActivity; a type
		// that matches none makes the tap do nothing.
		if (MyData.listFocuseds.get(position).type.equals("list")) {
			Intent intent=new Intent(getActivity(), ListActivity.class);
			// The shared state is filled before startActivity so the new activity sees this entry
			// when it starts.
			setFocusedToArticle();
			MyData.style=MyData.listFocuseds.get(position).style;
			startActivity(intent);
		}else if (MyData.listFocuseds.get(position).type.equals("poll")) {
			Intent intent=new Intent(getActivity(), PollActivity.class);
			setFocusedToArticle();
			MyData.style=MyData.listFocuseds.get(position).style;
			startActivity(intent);
		}else if (MyData.listFocuseds.get(position).type.equals("test")) {
			Intent intent=new Intent(getActivity(), TextActivity.class);
			setFocusedToArticle();
			MyData.style=MyData.listFocuseds.get(position).style;
			startActivity(intent);
		}else if (MyData.listFocuseds.get(position).type.equals("quiz")) {
			Intent intent=new Intent(getActivity(), QuizActivity.class);
			setFocusedToArticle();
			MyData.style=MyData.listFocuseds.get(position).style;
			startActivity(intent);
		}else if (MyData.listFocuseds.get(position).type.equals("video")) {
			Intent intent=new Intent(getActivity(), VideoActivity.class);
			setFocusedToArticle();
			MyData.style=MyData.listFocuseds.get(position).style;
			startActivity(intent);
		}
	}

	/**
	 * Copies the selected entry into MyData.HomeRcs field by field; object fields such as tags and
	 * thumbnail are assigned by reference, so HomeRcs and the entry share those objects.
	 */
	public void setFocusedToArticle() {
		MyData.HomeRcs.author=MyData.listFocuseds.get(position).author;
		MyData.HomeRcs.categories=MyData.listFocuseds.get(position).categories;
		MyData.HomeRcs.comments=MyData.listFocuseds.get(position).comments;
		MyData.HomeRcs.created_at=MyData.listFocuseds.get(position).created_at;
		MyData.HomeRcs.credit=MyData.listFocuseds.get(position).credit;
		MyData.HomeRcs.description=MyData.listFocuseds.get(position).description;
		MyData.HomeRcs.id=MyData.listFocuseds.get(position).id;
		MyData.HomeRcs.last_modified=MyData.listFocuseds.get(position).last_modified;
		MyData.HomeRcs.likes=MyData.listFocuseds.get(position).likes;
		MyData.HomeRcs.pageviews=MyData.listFocuseds.get(position).pageviews;
		MyData.HomeRcs.published_at=MyData.listFocuseds.get(position).published_at;
		MyData.HomeRcs.sections=MyData.listFocuseds.get(position).sections;
		MyData.HomeRcs.slug=MyData.listFocuseds.get(position).slug;
		MyData.HomeRcs.status=MyData.listFocuseds.get(position).status;
		MyData.HomeRcs.style=MyData.listFocuseds.get(position).style;
		MyData.HomeRcs.tags=MyData.listFocuseds.get(position).tags;
		MyData.HomeRcs.thumbnail=MyData.listFocuseds.get(position).thumbnail;
		MyData.HomeRcs.title=MyData.listFocuseds.get(position).title;
		MyData.HomeRcs.type=MyData.listFocuseds.get(position).type;
		MyData.HomeRcs.user_id=MyData.listFocuseds.get(position).user_id;
		MyData.HomeRcs.via=MyData.listFocuseds.get(position).via;
		MyData.HomeRcs.visibility=MyData.listFocuseds.get(position).visibility;
	}
}
