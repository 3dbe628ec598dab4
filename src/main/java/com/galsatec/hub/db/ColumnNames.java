/*
 * Empty class whose only members are the _ID and _COUNT names inherited from BaseColumns.
 */
package com.galsatec.hub.db;

import android.provider.BaseColumns;

public class ColumnNames implements BaseColumns {
}
