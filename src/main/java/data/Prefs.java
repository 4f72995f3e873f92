package data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * The user's preferences, one shared instance kept with java.util.prefs. Each setter stores its
 * value and fires a change.
 */
public class Prefs extends BoundBean {
	/** Which subject columns the subject tables show: the names always with the subject ID. */
	public enum SubjectShow {
		/**
		 * NAME shows ID and name, ID the ID only, NONE neither.
		 */
		NAME(true, true),
		ID(true, false),
		NONE(false, false);

		private final boolean showID;
		private final boolean showName;

		SubjectShow(boolean showID, boolean showName) {
			this.showID = showID;
			this.showName = showName;
		}

		public boolean isShowID() {
			return showID;
		}

		public boolean isShowName() {
			return showName;
		}
	}

	private static Prefs prefs;
	/** The custom field names are stored as one value, one name a line. */
	private static final String SEPARATOR = "\n";

	private final Preferences store = Preferences.userNodeForPackage(Prefs.class);

	private Prefs() {}

	/**
	 * One shared instance, made on the first call.
	 */
	public static synchronized Prefs getPrefs() {
		if (prefs == null)
			prefs = new Prefs();
		return prefs;
	}

	public int getAnticipatoryTime() {
		// 150 ms until set; AnalysisXMLReader starts from the same value.
		return store.getInt("anticipatoryTime", 150);
	}

	/**
	 * Like every setter here, BeanEventAspect reads the old value through the getter before the
	 * store is written, then fires the change.
	 */
	public void setAnticipatoryTime(int anticipatoryTime) {
		store.putInt("anticipatoryTime", anticipatoryTime);
	}

	public SubjectShow getSubjectUI() {
		return SubjectShow.valueOf(store.get("subjectUI", SubjectShow.NAME.name()));
	}

	public void setSubjectUI(SubjectShow subjectUI) {
		store.put("subjectUI", subjectUI.name());
	}

	public String getSerial() {
		return store.get("serial", "");
	}

	public void setSerial(String serial) {
		// Preferences.put does not take null, so serial and version must not be null.
		store.put("serial", serial);
	}

	public String getVersion() {
		return store.get("version", "");
	}

	public void setVersion(String version) {
		store.put("version", version);
	}

	public List<String> getCustomFields() {
		String names = store.get("customFields", "");
		// A new list on each call; changing it stores nothing, so use setCustomFields. Split drops
		// trailing empty names: ["a", ""] is stored as "a\n" and read back as ["a"]. An empty list
		// reads back empty.
		return names.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names.split(SEPARATOR)));
	}

	public void setCustomFields(List<String> customFields) {
		// A name holding a newline would read back as two names.
		store.put("customFields", String.join(SEPARATOR, customFields));
	}
}
