package com.weltevo.app.data
