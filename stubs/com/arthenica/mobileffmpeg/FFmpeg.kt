// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): runs this machine's ffmpeg with the same arguments.
package com.arthenica.mobileffmpeg

object Config {
    const val RETURN_CODE_SUCCESS = 0
}

object FFmpeg {
    /** Runs ffmpeg to the end (overwriting the output, never reading input) and returns its exit code. */
    @JvmStatic fun execute(arguments: Array<String>): Int {
        val process = ProcessBuilder(listOf("ffmpeg", "-y", "-nostdin", "-hide_banner", "-loglevel", "error") + arguments)
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.INHERIT)
            .start()
        process.outputStream.close()
        return process.waitFor()
    }

    /** The command's words are separated by spaces. */
    @JvmStatic fun execute(command: String) = execute(command.split(" ").filter { it.isNotEmpty() }.toTypedArray())
}
