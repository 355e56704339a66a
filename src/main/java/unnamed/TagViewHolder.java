/*
 * Holds the label TextView for a TagAdapter row, keeping a reference to that adapter.
 */
package unnamed;

import android.widget.TextView;

import com.zenmevel.app.adapter.TagAdapter;

public class TagViewHolder {
	final TagAdapter adapter;
	public TextView label;

	public TagViewHolder(TagAdapter tagAdapter) {
		this.adapter = tagAdapter;
	}
}
