/*
 * Assigns the company-change row's icon and instruction text view to its holder by resource id.
 * Both are required lookups, so a layout missing icon_change or change_company_instruction makes
 * binding throw.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import nl.dravitor.rijdendetreinen.R;

import butterknife.internal.Utils;

public class TravelPartRecycleAdapter$ChangeCompanyViewHolder_ViewBinding implements Unbinder {
  public TravelPartRecycleAdapter$ChangeCompanyViewHolder_ViewBinding(
      TravelPartRecycleAdapter.ChangeCompanyViewHolder target, View source) {
    target.changeIcon = Utils.findRequiredViewAsType(source, R.id.icon_change, "field 'changeIcon'", ImageView.class);
    target.changeCompanyInstruction = Utils.findRequiredViewAsType(source, R.id.change_company_instruction, "field 'changeCompanyInstruction'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
