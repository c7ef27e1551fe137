/*
 * Acts on the logo dialog choice by starting the image picker or deleting the stored logo.
 */
package net.norteza.ilauncher.preferences;

import com.osilauncher.hd.R;

import iandroid.dialog.OnItemClickListener;

class LogoPickerListener implements OnItemClickListener {
	final LogoClickListener owner;

	LogoPickerListener(LogoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(int id) {
		// Ids other than the two string resources are ignored.
		switch (id) {
			case R.string.change_logo:
				owner.owner.pickImage();
				break;
			case R.string.remove_logo:
				owner.owner.controller.getIconRepository().deleteLogo();
				break;
		}
	}
}
