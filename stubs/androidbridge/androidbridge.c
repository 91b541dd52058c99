/* Stand-in for the VPN engine's native bridge library: empty, it only has to load. */
