/*
 * Shows two checkboxes bound to the boolean preferences "show_notification" and
 * "enable_sound_effect", plus a back image. initView loads each stored value into its checkbox,
 * using true when the key is absent, and only then attaches listeners. From then on, each toggle
 * saves the new state under the matching key, and the back image behaves like the system back
 * button.
 */
package com.velbevia.equalizer.view.activity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.velbevia.equalizer.R
import com.velbevia.equalizer.utils.PrefUtils
import com.velbevia.equalizer.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity :BaseActivity(),CompoundButton.OnCheckedChangeListener,View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
    }
    private fun initView(){
        var showNotification = PrefUtils.getBoolean("show_notification",true)
        var enableSoundEffect = PrefUtils.getBoolean("enable_sound_effect",true)
        cbNotify.isChecked = showNotification
        cbSoundEffect.isChecked = enableSoundEffect
        // Attaching the listeners after isChecked is set means restoring the saved state does not
        // call onCheckedChanged and write the same value back.
        cbNotify.setOnCheckedChangeListener(this)
        cbSoundEffect.setOnCheckedChangeListener(this)
        imgBack.setOnClickListener(this)
        

    }

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // A null button or an unmatched id falls through the when and saves nothing.
        when(compoundButton?.id){
            R.id.cbNotify -> PrefUtils.putBoolean("show_notification",isChecked)
            R.id.cbSoundEffect ->PrefUtils.putBoolean("enable_sound_effect",isChecked)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imgBack -> onBackPressed()
        }
    }

}
