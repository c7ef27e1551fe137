/*
 * List adapter that turns preference item objects into rows. getItemViewType picks one of eight
 * row types from the interfaces an item implements; getView inflates that type's layout once,
 * caches its child views as tags keyed by resource id, and on every call rebinds text, images,
 * switch and slider state from the item. Divider visibility and indent are set from the
 * neighbouring rows' types, and the pixel sizes they need are read once in the constructor.
 */
package iandroid.widget.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iandroid.util.ViewHeaderUtil;
import iandroid.widget.Slider;
import iandroid.widget.SliderTouchUpListener;
import iandroid.widget.SliderValueListener;
import iandroid.widget.Switch;
import iandroid.widget.preference.CategoryItem;
import iandroid.widget.preference.Enableable;
import iandroid.widget.preference.FooterHeaderTextItem;
import iandroid.widget.preference.FooterImageItem;
import iandroid.widget.preference.FooterImageTextItem;
import iandroid.widget.preference.FooterTextItem;
import iandroid.widget.preference.FullImageItem;
import iandroid.widget.preference.HeaderImageItem;
import iandroid.widget.preference.IdItem;
import iandroid.widget.preference.ImageSwitchItem;
import iandroid.widget.preference.SizedItem;
import iandroid.widget.preference.SizedTextItem;
import iandroid.widget.preference.SwitchTextItem;
import iandroid.widget.preference.SwitchableItem;
import iandroid.widget.preference.TextItem;

import net.norteza.res.DimenRes;
import net.norteza.res.DrawableRes;
import net.norteza.res.IdRes;
import net.norteza.res.LayoutRes;

@SuppressWarnings("unchecked")
public class PreferenceListAdapter extends ArrayAdapter {

	/**
	 * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1, which
	 * the Adapter contract requires for view recycling.
	 */
	private static final int TYPE_CATEGORY = 0x00;
	private static final int TYPE_TEXT_SWITCH = 0x01;
	private static final int TYPE_TEXT_SLIDER = 0x02;
	private static final int TYPE_HEADER_TEXT_SWITCH = 0x03;
	private static final int TYPE_HEADER_TEXT_FOOTER_TEXT = 0x04;
	private static final int TYPE_HEADER_TEXT_FOOTER_CLAMP = 0x05;
	private static final int TYPE_HEADER_SLIDER_FOOTER = 0x06;
	private static final int TYPE_TEXT = 0x07;

	/**
	 * Pixel sizes read once at construction: the two heights apply to category rows with and
	 * without a title, the margins set text and lower-divider indents.
	 */
	private int categoryTitleHeight;
	private int emptyCategoryTitleHeight;
	private int textOnlyItemMarginLeft;
	private int headerImageTextItemMarginLeft;

	public PreferenceListAdapter(Context context) {
		super(context, 0);
		loadDimensions();
	}

	private void loadDimensions() {
		Resources resources = getContext().getResources();
		// The int cast truncates the dimension, so a 12.6 px value becomes 12.
		categoryTitleHeight = (int) resources.getDimension(DimenRes.pref_default_category_title_height);
		emptyCategoryTitleHeight = (int) resources.getDimension(DimenRes.pref_default_category_title_empty_height);
		textOnlyItemMarginLeft = (int) resources.getDimension(DimenRes.pref_text_only_item_margin_left);
		headerImageTextItemMarginLeft = (int) resources.getDimension(DimenRes.pref_header_image_text_item_margin_left);
	}

	@Override
	public boolean isEnabled(int position) {
		Object item = getItem(position);
		// Enableable items decide for themselves; any other item is enabled only for the plain
		// text and footer row types, so category, switch and slider rows are disabled at list
		// level.
		if (item instanceof Enableable) {
			return ((Enableable) item).isEnabled();
		} else {
			int type = getItemViewType(position);
			return type == TYPE_HEADER_TEXT_FOOTER_CLAMP
					|| type == TYPE_HEADER_TEXT_FOOTER_TEXT
					|| type == TYPE_TEXT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the count of TYPE_ constants so that each type has its own recycle pool.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// The first matching instanceof wins, so an item implementing several of these interfaces
		// gets the earliest type in this chain; an item matching none is mapped to TYPE_CATEGORY.
		return item instanceof CategoryItem ? TYPE_CATEGORY
				: item instanceof ImageSwitchItem ? TYPE_HEADER_TEXT_SWITCH
				: item instanceof FooterHeaderTextItem ? TYPE_HEADER_TEXT_FOOTER_CLAMP
				: item instanceof FooterImageTextItem ? TYPE_HEADER_TEXT_FOOTER_TEXT
				: item instanceof SwitchTextItem ? TYPE_TEXT_SWITCH
				: item instanceof SizedTextItem ? TYPE_TEXT_SLIDER
				: item instanceof FullImageItem ? TYPE_HEADER_SLIDER_FOOTER
				: item instanceof TextItem ? TYPE_TEXT
				: TYPE_CATEGORY;
	}

	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		// IdItem items supply their own id; others fall back to ArrayAdapter's id, which is the
		// position.
		return item instanceof IdItem ? ((IdItem) item).getItemId() : super.getItemId(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);

		// Inflation and tag caching happen only when no recycled view is passed; the list recycles
		// by view type, so a reused view already carries the tags for this type.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (type) {
				case TYPE_CATEGORY:
					view = inflater.inflate(LayoutRes.pref_category_title, parent, false);
					view.setTag(IdRes.title, view.findViewById(IdRes.title));
					break;
				case TYPE_TEXT_SWITCH:
					view = inflater.inflate(LayoutRes.pref_text_switch, parent, false);
					view.setTag(IdRes.text, view.findViewById(IdRes.text));
					view.setTag(IdRes.switch_button, view.findViewById(IdRes.switch_button));
					break;
				case TYPE_TEXT_SLIDER:
					view = inflater.inflate(LayoutRes.pref_text_slider, parent, false);
					view.setTag(IdRes.text, view.findViewById(IdRes.text));
					view.setTag(IdRes.slider, view.findViewById(IdRes.slider));
					break;
				case TYPE_HEADER_TEXT_SWITCH:
					view = inflater.inflate(LayoutRes.pref_header_text_switch, parent, false);
					view.setTag(IdRes.header_image, view.findViewById(IdRes.header_image));
					view.setTag(IdRes.text, view.findViewById(IdRes.text));
					view.setTag(IdRes.switch_button, view.findViewById(IdRes.switch_button));
					break;
				case TYPE_HEADER_TEXT_FOOTER_CLAMP:
				// Both footer types share one layout and differ only in which footer image is
				// bound below.
				case TYPE_HEADER_TEXT_FOOTER_TEXT:
					view = inflater.inflate(LayoutRes.pref_header_text_footer, parent, false);
					view.setTag(IdRes.header_image, view.findViewById(IdRes.header_image));
					view.setTag(IdRes.text, view.findViewById(IdRes.text));
					view.setTag(IdRes.footer_text, view.findViewById(IdRes.footer_text));
					view.setTag(IdRes.footer_image, view.findViewById(IdRes.footer_image));
					break;
				case TYPE_HEADER_SLIDER_FOOTER:
					view = inflater.inflate(LayoutRes.pref_header_slider_footer, parent, false);
					view.setTag(IdRes.header_image, view.findViewById(IdRes.header_image));
					view.setTag(IdRes.footer_image, view.findViewById(IdRes.footer_image));
					view.setTag(IdRes.slider, view.findViewById(IdRes.slider));
					break;
				case TYPE_TEXT:
					view = inflater.inflate(LayoutRes.pref_text, parent, false);
					view.setTag(IdRes.text, view.findViewById(IdRes.text));
					break;
			}
			// Every type tags its dividers; a layout without one stores a null tag, which the
			// divider code below checks.
			view.setTag(IdRes.upper_divider, view.findViewById(IdRes.upper_divider));
			view.setTag(IdRes.lower_divider, view.findViewById(IdRes.lower_divider));
			ViewHeaderUtil.setup(view, true);
		}
		// Default indent for the lower divider; only image-bearing rows change it below.
		int leftMargin = textOnlyItemMarginLeft;

		Object item = getItem(position);

		switch (type) {
			case TYPE_CATEGORY:
				CategoryItem categoryItem = (CategoryItem) getItem(position);
				String categoryTitle = categoryItem.getCategoryTitle();
				boolean empty = TextUtils.isEmpty(categoryTitle);
				int height = categoryItem.getCategoryHeight();
				// A height of 0 means use the default: with categoryTitle "" and height 0 the row
				// gets emptyCategoryTitleHeight, with a non-empty title categoryTitleHeight.
				if (height == 0)
					height = empty ? emptyCategoryTitleHeight : categoryTitleHeight;
				view.setMinimumHeight(height);

				TextView categoryTitleView = (TextView) view.getTag(IdRes.title);
				categoryTitleView.setText(categoryTitle);
				// An empty title collapses its TextView so only the minimum height remains.
				categoryTitleView.setVisibility(empty ? View.GONE : View.VISIBLE);
				break;
			case TYPE_TEXT_SWITCH:
				SwitchTextItem switchTextItem = (SwitchTextItem) getItem(position);
				TextView switchTextView = (TextView) view.getTag(IdRes.text);
				switchTextView.setText(switchTextItem.getItemText());
				leftMargin = textOnlyItemMarginLeft;
				break;
			case TYPE_TEXT_SLIDER:
				SizedTextItem sizedTextItem = (SizedTextItem) getItem(position);
				TextView sizedTextView = (TextView) view.getTag(IdRes.text);
				sizedTextView.setText(sizedTextItem.getItemText());
				break;
			case TYPE_HEADER_TEXT_SWITCH:
				ImageSwitchItem imageSwitchItem = (ImageSwitchItem) getItem(position);
				ImageView imageSwitchHeaderView = (ImageView) view.getTag(IdRes.header_image);
				TextView imageSwitchTextView = (TextView) view.getTag(IdRes.text);
				imageSwitchHeaderView.setImageDrawable(imageSwitchItem.getItemHeaderImage());
				imageSwitchTextView.setText(imageSwitchItem.getItemText());
				leftMargin = headerImageTextItemMarginLeft;
				break;
			case TYPE_HEADER_TEXT_FOOTER_CLAMP:
			case TYPE_HEADER_TEXT_FOOTER_TEXT:
				// Items of both footer types must implement HeaderImageItem, TextItem and
				// FooterTextItem, and the text variant also FooterImageItem, or these casts throw.
				HeaderImageItem headerImageItem = (HeaderImageItem) item;
				TextItem textItem = (TextItem) item;
				FooterTextItem footerTextItem = (FooterTextItem) item;

				ImageView headerImageView = (ImageView) view.getTag(IdRes.header_image);
				TextView textView = (TextView) view.getTag(IdRes.text);
				TextView footerTextView = (TextView) view.getTag(IdRes.footer_text);
				ImageView footerImageView = (ImageView) view.getTag(IdRes.footer_image);

				Drawable image = headerImageItem.getItemHeaderImage();
				// A recycled view may still show another item's image, so the drawable is cleared
				// as well as hidden.
				if (image == null) {
					headerImageView.setVisibility(View.GONE);
					headerImageView.setImageDrawable(null);
				} else {
					headerImageView.setVisibility(View.VISIBLE);
					headerImageView.setImageDrawable(image);
				}

				textView.setText(textItem.getItemText());

				footerTextView.setText(footerTextItem.getItemFooterText());
				if (type == PreferenceListAdapter.TYPE_HEADER_TEXT_FOOTER_CLAMP)
					footerImageView.setImageResource(DrawableRes.right_clamp);
				else
					footerImageView.setImageDrawable(((FooterImageItem) item).getItemFooterImage());

				// Both branches assign the margin because the layout params belong to a recycled
				// view. Without a header image the text takes the text-only indent itself; with
				// one, the text margin is 0 and the lower divider uses
				// headerImageTextItemMarginLeft.
				if (image == null) {
					((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).leftMargin = textOnlyItemMarginLeft;
				} else {
					leftMargin = headerImageTextItemMarginLeft;
					((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).leftMargin = 0;
				}
				break;
			case TYPE_HEADER_SLIDER_FOOTER:
				FullImageItem fullImageItem = (FullImageItem) getItem(position);

				ImageView header = (ImageView) view.getTag(IdRes.header_image);
				header.setImageDrawable(fullImageItem.getItemHeaderImage());
				ImageView footer = (ImageView) view.getTag(IdRes.footer_image);
				footer.setImageDrawable(fullImageItem.getItemFooterImage());

				break;
			case TYPE_TEXT:
				TextItem plainTextItem = (TextItem) item;
				TextView plainTextView = (TextView) view.getTag(IdRes.text);
				plainTextView.setText(plainTextItem.getItemText());
				break;
		}

		// Applies to any row type whose item is a SwitchableItem, so its layout must hold a
		// switch_button view.
		if (item instanceof SwitchableItem) {
			SwitchableItem switchableItem = (SwitchableItem) item;
			Switch switchView = (Switch) view.getTag(IdRes.switch_button);
			// The old listener is removed before setChecked, so rebinding a recycled row does not
			// report the new state to the previous row's item.
			switchView.setOnCheckedChangeListener(null);
			switchView.setChecked(switchableItem.isSwitchOn());
			// The item also goes in as the forward target, so an item implementing
			// OnCheckedChangeListener hears each user toggle.
			switchView.setOnCheckedChangeListener(new SwitchCheckListener(this, switchableItem, item));
		}

		// Listeners are detached before range and value are set, so this setup doesn't notify an
		// item; the item is then subscribed only for the interfaces it implements.
		if (item instanceof SizedItem) {
			SizedItem sizedItem = (SizedItem) item;
			Slider slider = (Slider) view.getTag(IdRes.slider);
			slider.setOnValueChangeListener(null);
			slider.setOnTouchUpListener(null);
			slider.setMinValue(sizedItem.getMinValue());
			slider.setMaxValue(sizedItem.getMaxValue());
			slider.setValue(sizedItem.getValue());
			if (item instanceof SliderValueListener)
				slider.setOnValueChangeListener((SliderValueListener)item);
			if (item instanceof SliderTouchUpListener)
				slider.setOnTouchUpListener((SliderTouchUpListener)item);
		}

		View upperDivider = (View) view.getTag(IdRes.upper_divider);
		View lowerDivider = (View) view.getTag(IdRes.lower_divider);
		if (upperDivider != null) {
			// The upper divider shows only on the first row or right below a category: for rows
			// [category, text, text], row 1 shows it and row 2 hides it.
			boolean categoryAbove = position == 0 ? true : getItemViewType(position - 1) == TYPE_CATEGORY;
			upperDivider.setVisibility(categoryAbove ? View.VISIBLE : View.GONE);
		}

		if (lowerDivider != null) {
			// The lower divider runs full width on the last row or above a category, otherwise
			// indented by leftMargin: for [category, image switch, text], row 1 is indented by
			// headerImageTextItemMarginLeft.
			boolean noLeftMargin = position == (getCount() - 1) ? true : getItemViewType(position + 1) == TYPE_CATEGORY;
			((ViewGroup.MarginLayoutParams) lowerDivider.getLayoutParams())
					.leftMargin = noLeftMargin ? 0 : leftMargin;
			// Needed because the margin was changed on the layout params directly, which does not
			// by itself trigger a new layout.
			lowerDivider.requestLayout();
		}

		return view;
	}

}
