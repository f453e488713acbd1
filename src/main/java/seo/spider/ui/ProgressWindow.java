/*
 * A panel with an indeterminate progress bar above a ProgressLogTable view, which receives
 * messages through appendLog as the work runs. setComplete turns the bar into a full, labelled
 * 100% bar and sets the button states. The OK and Cancel buttons are created here and reached
 * through getOkButton and getCancelButton.
 */
package seo.spider.ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressWindow extends JPanel {

    private static final long serialVersionUID = 1L;
    private ProgressLogTable mLogTable;
    private JProgressBar mProgressBar;
    private JButton mOKButton;
    private JButton mCancelButton;

    public ProgressWindow() {
        super(new BorderLayout());
        setPreferredSize(DpiScaler.scale(600, 400));

        mLogTable = new ProgressLogTable();
        mProgressBar = new JProgressBar(0, 100);
        mProgressBar.setIndeterminate(true);

        add(mProgressBar, BorderLayout.PAGE_START);
        add(mLogTable.getView());

        mOKButton = new JButton("OK");
        // OK starts disabled and becomes enabled only when setComplete is passed true.
        mOKButton.setEnabled(false);
        mCancelButton = new JButton("Cancel");
    }

    public void appendLog(String message) {
        mLogTable.append(message);
    }

    public void setComplete(boolean enableOK) {
        mProgressBar.setIndeterminate(false);
        mProgressBar.setValue(100);
        // String painting shows the percentage text on the bar.
        mProgressBar.setStringPainted(true);
        mOKButton.setEnabled(enableOK);
        mCancelButton.setEnabled(true);
    }

    public JButton getOkButton() {
        return mOKButton;
    }

    public JButton getCancelButton() {
        return mCancelButton;
    }
}
