/*
 * Empty activity that only runs AppCompatActivity's default creation and sets no layout.
 */
package org.pritetix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Test_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
