/*
 * Dialog where the user types a barcode. On confirm it strips newlines, requires exactly 13
 * characters, and passes the code to an InputCallback before closing. The constructor sets the
 * layout, looks up the views and wires both buttons. init and submit repeat that wiring and check
 * as separate methods. The view fields are valid only after setContentView has run.
 */
package template;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbezo.worker.R;

public final class BarcodeInputDialog extends Dialog{
    private TextView cancelButton;  // 取消按钮
    private TextView confirmButton;  // 确认按钮
    private TextView message;    //提示框
    EditText input;    //输入框

    Context context;
    InputCallback listener;

    public BarcodeInputDialog(Context context, InputCallback listener) {
        super(context, R.style.SimpleHUD);
        this.context = context;
        // The layout must be set before the findViewById calls below; otherwise every lookup
        // returns null and wiring the listeners throws.
        setContentView(R.layout.loading_dialog1);

        this.listener = listener;
        // Cancelable lets the back key close the dialog without calling the listener.
        setCancelable(true);
        message = findViewById(R.id.id_tv_loadingmsg);
        input = findViewById(R.id.editText);
        confirmButton = findViewById(R.id.sureBtn);
        cancelButton = findViewById(R.id.cancelBtn);

        // Focus goes to the input field, and 100 ms later the soft keyboard is hidden, leaving the
        // field focused with no on-screen keyboard. The Handler binds to the constructing thread's
        // Looper, so the dialog must be built on a thread that has one.
        input.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }, 100);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored with no message. Any length other than 13 shows a hint
                // and keeps the dialog open. Newline characters are removed before the checks.
                String barcode = input.getText().toString().replaceAll("\n","");
                if (barcode == null || barcode.equals("")) {
                    return;
                }
                if (barcode.length() != 13) {
                    Toast.makeText(context,"请输入13位条码!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                listener.onCodeEntered(barcode);
                dismiss();
            }
        });


    }

    private void init() {
        setCancelable(true);
        message = findViewById(R.id.id_tv_loadingmsg);
        input = findViewById(R.id.editText);
        confirmButton = findViewById(R.id.sureBtn);
        cancelButton = findViewById(R.id.cancelBtn);

        input.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }, 100);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // Example: "1234567890123\n" is 13 characters once the newline is removed and is accepted.
        // "12345" shows the hint and keeps the dialog open.
        String barcode = input.getText().toString().replaceAll("\n","");
        if (barcode == null || barcode.equals("")) {
            return;
        }
        if (barcode.length() != 13) {
            Toast.makeText(context,"请输入13位条码!",Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onCodeEntered(barcode);
        dismiss();
    }

    /**
     * Sets the prompt text and returns this, so calls can be chained.
     */
    private BarcodeInputDialog setMessage(String strMessage) {
        message.setText(strMessage);
        return this;
    }

}
