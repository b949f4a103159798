/*
 * Shows five text facts about a Database in titled rows of caption and value labels, laid out by
 * RiverLayout. The inherited setDatabase calls databaseChanged, which reads each fact through a
 * Database getter and puts it into its value label.
 */
package de.daldavik.core.database.view;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.view.res.DatabaseInfoResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;

import java.util.Optional;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class DatabaseInfoPanel extends AbstractDatabasePanel {

	private static final long serialVersionUID = -8308659924471447264L;

	private final JLabel lblDbName = new JLabel();
	private final JLabel lblDrvName = new JLabel();
	private final JLabel lblDrvClass = new JLabel();
	private final JLabel lblDbUrl = new JLabel();
	private final JLabel lblDbUser = new JLabel();

	public DatabaseInfoPanel() {
		this(null);
	}

	public DatabaseInfoPanel(Database database) {
		super(new RiverLayout());
		initUI();
		// initUI must run first so that the labels are in place before databaseChanged fills them.
		// A null database leaves every value label without text.
		setDatabase(database);
	}

	private void initUI() {
		// The title and captions come from DatabaseInfoResourceUtil by fixed keys.
		setBorder(BorderFactory.createTitledBorder(DatabaseInfoResourceUtil.getString("38f9ac97-1ef8-4d2d-a16d-30cafa805715")));
        add(new JLabel(DatabaseInfoResourceUtil.getString("b1f77f17-7006-4411-a1e9-1b2816c3c8a7")));
		add("tab", lblDbName);
        add("br", new JLabel(DatabaseInfoResourceUtil.getString("8eeffb17-dd62-4f00-893f-f594623bd01c")));
		add("tab", lblDrvName);
        add("br", new JLabel(DatabaseInfoResourceUtil.getString("c9a0dcb6-5716-4370-8d10-aa54a282f820")));
		add("tab", lblDrvClass);
        add("br", new JLabel(DatabaseInfoResourceUtil.getString("0503e9bc-dd11-4ad7-a0e7-074781ea85b7")));
		add("tab", lblDbUrl);
        add("br", new JLabel(DatabaseInfoResourceUtil.getString("5674333d-2cd2-4646-8df1-ae8146381e7b")));
		add("tab", lblDbUser);
	}

	@Override
	protected void databaseChanged(Database oldDatabase, Database newDatabase) {
		// Only the new database is read. oldDatabase is not used.
		lblDbName.setText(getString(newDatabase, Database::getDatabaseProductName));
		lblDrvName.setText(getString(newDatabase, Database::getDriverName));
		lblDrvClass.setText(getString(newDatabase, Database::getDriverClass));
		lblDbUrl.setText(getString(newDatabase, Database::getDatabaseURL));
		lblDbUser.setText(getString(newDatabase, Database::getUser));
	}

	/**
	 * A null database gives null instead of calling the getter, so the label shows no text.
	 */
	private static String getString(Database database, Function<Database, String> function) {
		return Optional.ofNullable(database).map(function).orElse(null);
	}
}
