package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.template.pressure.R

/**
 * Shows layoutRes; its R.id.btnConfirm button runs onConfirm and closes the dialog.
 */
class ResultDialog(
    context: Context,
    private val layoutRes: Int,
    private val onConfirm: () -> Unit = {},
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.btnConfirm)?.setOnClickListener {
            onConfirm()
            dismiss()
        }
    }
}

/** The blood pressure board: its button just closes it. */
typealias BloodPressureBoardDialog = ResultDialog

/** The blood sugar types picker: its button just closes it. */
typealias TypePickerDialog = ResultDialog
