package io.soldemex.cryptotradingacademy.feature.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import io.soldemex.cryptotradingacademy.App

/**
 * The launcher screen: it gets MainViewModel through the app's factory (the intent's extras reach
 * its SavedStateHandle) and shows the tab it opens on.
 */
class MainActivity : AppCompatActivity() {

    lateinit var viewModel: MainViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Getting it through ViewModelProvider keeps the same MainViewModel across configuration
        // changes such as rotation.
        viewModel = ViewModelProvider(this, (application as App).dependencies.viewModelFactory)[MainViewModel::class.java]
        val screen = TextView(this)
        setContentView(screen)
        // With the activity as owner, updates stop once it is destroyed.
        viewModel.tabEvents.observe(this) { screen.text = it.name }
    }
}
