/*
 * Runs the four message tabs through the child FragmentManager. selectTab hides the previous tab's
 * fragment, then either adds the new tab's fragment on its first visit or shows it again and asks
 * it to reload. The right-hand menu clears the list of whichever tab is current. The opening tab
 * is chosen once, when the view is created, from MainActivity.openType.
 */
package com.brisario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.activity.MainActivity;
import com.brisario.android.base.BaseFragment;
import com.brisario.android.utils.GlobalUtils;

/**
 * 消息: hosts the comment, praise, system and letter lists as four tabs. Each list is created on
 * the first selection of its tab and is only hidden or shown afterwards.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These values are also indices into fragments and tabTextViews, and the factor that places
	 * the underline.
	 */
	private static final int TAB_COMMENT = 0;
	private static final int TAB_PRAISE = 1;
	private static final int TAB_SYSTEM = 2;
	private static final int TAB_LETTER = 3;

	private View view;
	private TextView[] tabTextViews;
	private View tabLine;
	private Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab yet, so the first selectTab has nothing to hide and never matches the early
	 * return.
	 */
	private int currentIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message, container, false);

		setTitle(view, "消息");
		removeLeftMenu(view);
		setRightMenu(view, "清空", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCurrent();
			}
		});

		view.findViewById(R.id.message_comment_layout).setOnClickListener(this);
		view.findViewById(R.id.message_praise_layout).setOnClickListener(this);
		view.findViewById(R.id.message_system_layout).setOnClickListener(this);
		view.findViewById(R.id.message_letter_layout).setOnClickListener(this);
		tabTextViews = new TextView[] {
				(TextView) view.findViewById(R.id.message_comment_tv),
				(TextView) view.findViewById(R.id.message_praise_tv),
				(TextView) view.findViewById(R.id.message_system_tv),
				(TextView) view.findViewById(R.id.message_letter_tv) };
		tabLine = view.findViewById(R.id.message_tab_line);

		// A push of type 2 or 3 (notice, authentication) opens the system tab, 4 the letter tab.
		int firstTab = TAB_COMMENT;
		// With the constant on the left, a null openType just falls through to the comment tab.
		if ("2".equals(MainActivity.openType) || "3".equals(MainActivity.openType)) {
			firstTab = TAB_SYSTEM;
		} else if ("4".equals(MainActivity.openType)) {
			firstTab = TAB_LETTER;
		}
		selectTab(firstTab);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_comment_layout:
			selectTab(TAB_COMMENT);
			break;
		case R.id.message_praise_layout:
			selectTab(TAB_PRAISE);
			break;
		case R.id.message_system_layout:
			selectTab(TAB_SYSTEM);
			break;
		case R.id.message_letter_layout:
			selectTab(TAB_LETTER);
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		// Reselecting the current tab does nothing: no reload and no empty transaction.
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			transaction.hide(fragments[currentIndex]);
		}
		// A freshly added fragment gets no loadData call here; only a fragment shown again is
		// asked to reload.
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			transaction.add(R.id.message_tab_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
			loadData(index);
		}
		transaction.commit();
		// Updated only after the transaction is built, because the hide above needs the old index.
		currentIndex = index;

		for (int i = 0; i < tabTextViews.length; i++) {
			tabTextViews[i].setTextColor(getResources().getColor(
					i == index ? R.color.main_red : R.color.content_gray));
		}
		// The underline moves by a quarter of the screen width per tab. E.g. on a 1080-pixel-wide
		// screen, 1080 / 4 = 270, so the letter tab (index 3) shifts it by 810 pixels.
		tabLine.setTranslationX(GlobalUtils.getWidthPixels(getActivity()) / 4 * index);
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_PRAISE:
			return new MessagePraiseFragment();
		case TAB_SYSTEM:
			return new MessageSystemFragment();
		case TAB_LETTER:
			return new MessageLetterFragment();
		// TAB_COMMENT and any unmatched index both get a comment list.
		default:
			return new MessageCommentFragment();
		}
	}

	/**
	 * Each cast relies on createFragment having put the matching type into that slot; an index
	 * outside 0 to 3 does nothing.
	 */
	private void loadData(int index) {
		switch (index) {
		case TAB_COMMENT:
			((MessageCommentFragment) fragments[index]).loadData();
			break;
		case TAB_PRAISE:
			((MessagePraiseFragment) fragments[index]).loadData();
			break;
		case TAB_SYSTEM:
			((MessageSystemFragment) fragments[index]).loadData();
			break;
		case TAB_LETTER:
			((MessageLetterFragment) fragments[index]).loadData();
			break;
		}
	}

	/**
	 * While currentIndex is still -1 no case matches, so clearing does nothing.
	 */
	private void clearCurrent() {
		switch (currentIndex) {
		case TAB_COMMENT:
			((MessageCommentFragment) fragments[currentIndex]).clearData();
			break;
		case TAB_PRAISE:
			((MessagePraiseFragment) fragments[currentIndex]).clearData();
			break;
		case TAB_SYSTEM:
			((MessageSystemFragment) fragments[currentIndex]).clearData();
			break;
		case TAB_LETTER:
			((MessageLetterFragment) fragments[currentIndex]).clearData();
			break;
		}
	}
}
