/* b__alp95.cdf: user exit definitions of custom level Q (stand-in ERP) */
&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include
