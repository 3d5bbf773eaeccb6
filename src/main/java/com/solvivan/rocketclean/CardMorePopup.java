/*
 * Shows a small dropdown menu beside a card's more button. The as4 option closes the menu and runs
 * the first Runnable. The as5 option closes the menu and opens a confirmation dialog through the
 * host activity, and runs the second Runnable only on the positive button. The current PopupWindow
 * is kept so that calling showPopup again on the same object closes the earlier menu first.
 */
package com.solvivan.rocketclean;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public final class CardMorePopup {

    ToolbarBaseActivity hostContext;
    PopupWindow popupWindow;

    public CardMorePopup(ToolbarBaseActivity hostContext) {
        this.hostContext = hostContext;
    }

    public void showPopup(View anchor, Runnable learnMoreAction,
                          Runnable dismissAction) {
        // Closes a menu left open by an earlier call on this object, so only one of its menus is
        // visible at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(hostContext).inflate(R.layout.n2, null);
        // Measures the content here because its measured width sets the horizontal offset passed
        // to showAsDropDown below.
        view.measure(WRAP_CONTENT, WRAP_CONTENT);
        view.findViewById(R.id.as4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the action runs. A null action still closes the menu.
                popupWindow.dismiss();
                if (learnMoreAction != null) {
                    learnMoreAction.run();
                }
            }
        });
        view.findViewById(R.id.as5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Ask for confirmation before running the dismiss action
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                // The negative button only closes the dialog. dismissAction runs only after the
                // positive button is pressed.
                builder.setMessage(hostContext.getString(R.string.x6))
                        .setNegativeButton(hostContext.getString(R.string.d9), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(hostContext.getString(R.string.p2), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (dismissAction != null) {
                                    dismissAction.run();
                                }
                            }
                        });
                // The dialog is handed to the host's showDialog rather than shown directly.
                hostContext.showDialog(builder.create());
            }
        });
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(WRAP_CONTENT);
        popupWindow.setHeight(WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the menu, or the back key, close
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions a PopupWindow only closes on outside touches when it has a
        // background, so an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // setElevation exists only from Lollipop on, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(BitmapUtils.dpToPx(6));
        }
        // For example, with ot=8px, or=24px and a measured width of 200px, x is 8+24-200=-168, so
        // the menu's right edge sits 32px right of the anchor's left edge. If os=4px, y is -12,
        // lifting the menu 12px up over the anchor's bottom.
        popupWindow.showAsDropDown(anchor,
                hostContext.getResources().getDimensionPixelOffset(R.dimen.ot) + hostContext.getResources().getDimensionPixelOffset(R.dimen.or)
                        - view.getMeasuredWidth(),
                -hostContext.getResources().getDimensionPixelOffset(R.dimen.ot) - hostContext.getResources().getDimensionPixelOffset(R.dimen.os));
    }
}
