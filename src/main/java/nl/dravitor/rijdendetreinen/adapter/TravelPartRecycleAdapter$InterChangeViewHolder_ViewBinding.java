/*
 * Assigns the interchange row's two text views, the main change instruction and the extra line, to
 * its holder by resource id. Both lookups are required, so a layout missing either id makes
 * binding throw.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class TravelPartRecycleAdapter$InterChangeViewHolder_ViewBinding implements Unbinder {
  public TravelPartRecycleAdapter$InterChangeViewHolder_ViewBinding(
      TravelPartRecycleAdapter.InterChangeViewHolder target, View source) {
    target.changeInstruction = Utils.findRequiredViewAsType(source, R.id.change_instruction, "field 'changeInstruction'", TextView.class);
    target.changeInstructionExtra = Utils.findRequiredViewAsType(source, R.id.change_instruction_extra, "field 'changeInstructionExtra'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
