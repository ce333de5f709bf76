/*
 * Stand-in for libdumpcrash (a native crash dumper shipped with the SDK), not the vendor's code.
 * The SDK only loads it (System.loadLibrary("dumpcrash") in brasaria.android.pay.Brasaria_Entry)
 * and calls nothing in it, so this library dumps nothing: it exists so that loading succeeds.
 */

int dumpcrash_standin_loaded(void)
{
	return 1;
}
