/*
 * Calls onPreExecute on the Main dispatcher, then runs doInBackground on the IO dispatcher and
 * stores its output in result, then calls onPostExecute back on Main. All of this work is launched
 * in GlobalScope.
 */
package de.blinkt.openvpn.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AsyncTaskCoroutine<I, O> {
    var result: O? = null
    abstract fun doInBackground(vararg input: I): O

    open fun onPreExecute() {
    }

    open fun onPostExecute(result: O?) {
    }

    fun execute(vararg input: I) {
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            callAsync(input)
        }
    }

    private suspend fun callAsync(input: Array<out I>) {
        withContext(Dispatchers.IO) {
            result = doInBackground(*input)
        }
        // If doInBackground throws, this launch is never reached and onPostExecute does not run.
        GlobalScope.launch(Dispatchers.Main) {
            onPostExecute(result)
        }
    }
}
