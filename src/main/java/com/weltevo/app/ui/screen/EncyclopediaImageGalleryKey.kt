package com.weltevo.app.ui.screen
