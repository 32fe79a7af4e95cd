/*
 * Receives the code a user confirms in BarcodeInputDialog.
 */
package template;

public interface InputCallback {

    void onCodeEntered(String code);
}
