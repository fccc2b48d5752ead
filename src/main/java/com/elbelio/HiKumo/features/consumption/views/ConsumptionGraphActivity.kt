package com.elbelio.HiKumo.features.consumption.views
