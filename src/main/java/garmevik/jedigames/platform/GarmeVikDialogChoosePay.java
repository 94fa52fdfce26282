/*
 * Builds a dialog with the goods name, the amount and one button per pay way. A button shows only
 * when its static flag in GarmeVikPlatform or GarmeVikSDKBean is 1. Every button shares one
 * listener, which dismisses the dialog and then calls the matching choose method on the platform.
 * The flags are read once, in the constructor, so they must already hold the current order's
 * values when the dialog is built.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yoda.and.airplane.R;

/**
 * Lets the player choose how to pay: one button for each way the last create-order answer allows.
 * A choice closes the dialog.
 */
public class GarmeVikDialogChoosePay {
    private final Dialog dialog;

    private final View.OnClickListener choose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            GarmeVikPlatform platform = GarmeVikPlatform.getInstance();
            int id = v.getId();
            if (id == R.id.garmevik_pay_google) {
                platform.chooseGoogle();
            } else if (id == R.id.garmevik_pay_card) {
                platform.chooseCardPay();
            } else if (id == R.id.garmevik_pay_payssion) {
                platform.chooseInnerPay();
            } else if (id == R.id.garmevik_pay_nl) {
                platform.chooseNLPay();
            } else {
                // The fallback serves garmevik_pay_channel, the only other button that gets this
                // listener.
                platform.chooseChannelPay();
            }
        }
    };

    public GarmeVikDialogChoosePay(Activity activity, DialogInterface.OnDismissListener onDismiss, float amount, String goodsName) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.garmevik_dialog_choose_pay);
        dialog.setOnDismissListener(onDismiss);
        ((TextView) dialog.findViewById(R.id.garmevik_goods)).setText(goodsName);
        ((TextView) dialog.findViewById(R.id.garmevik_amount)).setText(String.valueOf(amount));
        payWay(R.id.garmevik_pay_google, GarmeVikPlatform.canuseGoogle);
        payWay(R.id.garmevik_pay_card, GarmeVikPlatform.canUsePlatformCoin);
        payWay(R.id.garmevik_pay_payssion, GarmeVikPlatform.canUsePassion);
        payWay(R.id.garmevik_pay_nl, GarmeVikPlatform.canuseNL);
        payWay(R.id.garmevik_pay_channel, GarmeVikSDKBean.charge_type_gate);
    }

    private void payWay(int buttonId, int allowed) {
        View button = dialog.findViewById(buttonId);
        // Only the exact value 1 shows a way; 0, an unset int field or any other number gives
        // GONE, which also frees the button's space.
        button.setVisibility(allowed == 1 ? View.VISIBLE : View.GONE);
        button.setOnClickListener(choose);
    }

    public void showDialog() {
        dialog.show();
    }

    public void removeDiaog() {
        dialog.dismiss();
    }
}
