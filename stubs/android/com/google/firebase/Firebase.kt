// Stand-in for Firebase (com.google.firebase:firebase-common): no registry here serves Firebase
// Remote Config, so the entry point its extension hangs on is written here.
package com.google.firebase

object Firebase
