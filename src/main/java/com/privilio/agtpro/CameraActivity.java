package com.privilio.agtpro;

/** The sky view. */
public class CameraActivity extends BaseActivity {
}
