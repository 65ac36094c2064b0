/*
 * Shows only the no-internet layout; the club opens it instead when offline or when the server
 * fails.
 */
package com.quanevo.dominiclub

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NIActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dominiclub_activity_no_internet)
    }
}
