/*
 * Looks up the row view's two text views and three image views once, so callers can bind them
 * without repeated findViewById. An id absent from the layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.watchandsay.app.R;

public final class EditViewHolder
{
	public final TextView titleView;

	public final TextView subtitleView;

	public final ImageView iconView;

	public final ImageView secondaryIconView;

	public final ImageView editQueryView;

	public EditViewHolder(final View view) {
		this.titleView = (TextView)view.findViewById(android.R.id.text1);
		this.subtitleView = (TextView)view.findViewById(android.R.id.text2);
		this.iconView = (ImageView)view.findViewById(android.R.id.icon1);
		this.secondaryIconView = (ImageView)view.findViewById(android.R.id.icon2);
		this.editQueryView = (ImageView)view.findViewById(R.id.edit_query);
	}
}
