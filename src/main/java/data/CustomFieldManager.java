package data;

import java.util.List;

/**
 * The custom subject fields defined in the preferences.
 */
public class CustomFieldManager {

	public List<String> fieldNames() {
		// Read from the preferences on every call, so a change there shows at once.
		return Prefs.getPrefs().getCustomFields();
	}

	public FieldDef getFieldDef(String name) {
		// A new instance each call; FieldDefs are equal by name.
		return new FieldDef(name);
	}
}
