/* Empty stand-in for the MSA OAID SDK's native library libmsaoaidsec: OAIDHelper only loads it. */
