/*
 * A waterfall cell that shows one essay: its text, whether it is favorited, its favorite count,
 * and a delete marker. Night mode is checked when the cell is constructed, and if it is on, a
 * color filter is saved and then applied to the cover image in initViews. The favorite, count and
 * delete views are null-checked, so layouts without them still bind.
 */
package com.ss.android.essay.base.imageflow;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.AppSettings;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.newmedia.waterfall.WaterfallCell;
import com.ss.android.newmedia.waterfall.WaterfallItem;

public class EssayFlowCell extends WaterfallCell
{
  View deleteButton;
  TextView descriptionView;
  View favoriteButton;
  ColorFilter colorFilter;
  TextView favoriteText;
  View forwardButton;
  AppSettings settings;

  public EssayFlowCell(Context context)
  {
    super(context);
    initTheme(context);
  }

  public EssayFlowCell(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initTheme(context);
  }

  public EssayFlowCell(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initTheme(context);
  }

  /**
   * In day mode colorFilter stays null and is never applied.
   */
  private void initTheme(Context context)
  {
    this.settings = AppSettings.getInstance();
    if (this.settings.isNightMode())
      this.colorFilter = AppSettings.getNightColorFilter();
  }

  @Override
  protected void initViews()
  {
    this.descriptionView = ((TextView)findViewById(R.id.description));
    this.deleteButton = findViewById(R.id.del_btn);
    this.favoriteButton = findViewById(R.id.favorite_btn);
    this.forwardButton = findViewById(R.id.forward_btn);
    this.favoriteText = ((TextView)findViewById(R.id.favorite_text));
    if (this.settings.isNightMode())
      this.coverView.setColorFilter(this.colorFilter);
  }

  @Override
  public void bind(WaterfallItem item)
  {
    // The item is cast to Essay, so passing any other WaterfallItem type throws
    // ClassCastException.
    bindEssay((Essay)item);
  }

  public void bindEssay(Essay essay)
  {
    // A null essay returns before super.bind, so the cell keeps whatever it showed before.
    if (essay == null)
      return;
    super.bind(essay);
    String description = essay.content;
    // An empty description hides the text view instead of leaving a blank line in the cell.
    if (StringUtils.isEmpty(description))
    {
      this.descriptionView.setVisibility(View.GONE);
    }
    else
    {
      this.descriptionView.setVisibility(View.VISIBLE);
      this.descriptionView.setText(description);
    }
    if (this.favoriteButton != null)
    {
      this.favoriteButton.setSelected(essay.favorited);
      if (this.favoriteText != null)
        this.favoriteText.setText(String.valueOf(essay.favoriteCount));
    }
    if (this.deleteButton != null)
      this.deleteButton.setSelected(essay.deleteStatus == 1);
  }

  /**
   * Shows the delete button only while editing; a layout without the button is left untouched.
   */
  public void setEditStatus(boolean editing)
  {
    if (this.deleteButton != null)
    {
      if (editing)
        this.deleteButton.setVisibility(View.VISIBLE);
      else
        this.deleteButton.setVisibility(View.GONE);
    }
  }
}
