package iandroid.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedList;
import java.util.Deque;

public class PreferenceLoader {

	private final Context context;
	private PreferenceScreen rootScreen;

	public PreferenceLoader(Context context) {
		this.context = context;
	}

	public void inflate(int xmlResId) {
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		Deque<PreferenceGroup> groups = new LinkedList<PreferenceGroup>();
		try {
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					String className = tag.indexOf('.') < 0 ? "iandroid.preference." + tag : tag;
					Preference pref = (Preference) Class.forName(className)
							.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
					pref.manager = this;
					if (groups.isEmpty()) {
						rootScreen = (PreferenceScreen) pref;
					} else {
						groups.peek().addPreference(pref);
					}
					groups.push(pref instanceof PreferenceGroup ? (PreferenceGroup) pref : null);
				} else if (type == XmlPullParser.END_TAG) {
					groups.pop();
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
	}

	public PreferenceScreen getRootScreen() {
		return rootScreen;
	}

	public SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public Preference findPreference(CharSequence key) {
		return rootScreen.findPreference(key);
	}

}
